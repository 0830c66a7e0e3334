/*
 * Describes a trip's start or end point read from JSON, together with its distance to a point the
 * caller gives, computed at read time and kept across parcels.
 */
package com.brirolio.caramaps.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.brirolio.caramaps.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class StartEndStep implements Parcelable {

  public int id;
  public String name;
  public String city;
  public double lat;
  public double lng;
  public double distance;

  public StartEndStep() {}

  /**
   * id is set to 0 whatever the JSON holds. distance is measured from (fromlat, fromlng) by
   * Utils.getDistanceFromAnotherPoint only after lat and lng are read, so a missing coordinate
   * skips it and leaves distance unchanged.
   */
  public void readFromJson(JSONObject info, double fromlat, double fromlng) {

    if (info == null) {
      return;
    }

    try {

      this.id = 0;
      this.city = info.getString("city");
      this.name = info.getString("name");
      this.lat = info.getDouble("lat");
      this.lng = info.getDouble("lng");
      this.distance = Utils.getDistanceFromAnotherPoint(lat, lng, fromlat, fromlng);

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(name);
    dest.writeString(city);
    dest.writeDouble(lat);
    dest.writeDouble(lng);
    dest.writeDouble(distance);
  }

  protected StartEndStep(Parcel in) {
    name = in.readString();
    city = in.readString();
    lat = in.readDouble();
    lng = in.readDouble();
    distance = in.readDouble();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<StartEndStep> CREATOR =
      new Creator<StartEndStep>() {
        @Override
        public StartEndStep createFromParcel(Parcel in) {
          return new StartEndStep(in);
        }

        @Override
        public StartEndStep[] newArray(int size) {
          return new StartEndStep[size];
        }
      };
}
