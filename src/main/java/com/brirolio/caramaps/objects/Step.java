/*
 * Represents one intermediate trip stop read from JSON, with an integer distance to a point the
 * caller supplies.
 */
package com.brirolio.caramaps.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.brirolio.caramaps.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class Step implements Parcelable {

  public int id;
  public String name;
  public int distance;
  public double lat;
  public double lng;

  public Step() {}

  public void readFromJson(JSONObject info, double fromlat, double fromlng) {

    if (info == null) {
      return;
    }

    try {

      // The identifier comes from the aireid key, not id.
      this.id = info.getInt("aireid");
      this.name = info.getString("name");
      this.lat = info.getDouble("lat");
      this.lng = info.getDouble("lng");
      // The cast drops the fraction, so 1234.9 becomes 1234.
      this.distance = (int) Utils.getDistanceFromAnotherPoint(lat, lng, fromlat, fromlng);

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(id);
    dest.writeString(name);
    dest.writeInt(distance);
    dest.writeDouble(lat);
    dest.writeDouble(lng);
  }

  protected Step(Parcel in) {
    id = in.readInt();
    name = in.readString();
    distance = in.readInt();
    lat = in.readDouble();
    lng = in.readDouble();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<Step> CREATOR =
      new Creator<Step>() {
        @Override
        public Step createFromParcel(Parcel in) {
          return new Step(in);
        }

        @Override
        public Step[] newArray(int size) {
          return new Step[size];
        }
      };
}
