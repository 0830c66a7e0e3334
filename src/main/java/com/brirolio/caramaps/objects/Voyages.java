/*
 * Wraps a list of trips parsed from the data array of a JSON response and parcels it as a typed
 * list of Voyage.
 */
package com.brirolio.caramaps.objects;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Voyages implements Parcelable {

  public ArrayList<Voyage> listVoyage;

  public Voyages() {
    listVoyage = new ArrayList<Voyage>();
  }

  /**
   * listVoyage has no initializer and is null here, so the list is always created before
   * readTypedList fills it.
   */
  protected Voyages(Parcel in) {
    if (listVoyage == null) {
      listVoyage = new ArrayList<Voyage>();
    }
    in.readTypedList(listVoyage, Voyage.CREATOR);
  }

  /**
   * Appends to listVoyage without clearing it, so calling twice with the same response adds each
   * trip again. A non-object entry throws and ends the loop, which keeps the trips added so far
   * and skips the log line.
   */
  public void readFromJson(JSONObject json) {

    if (json == null) return;

    try {

      JSONArray jsonVoyage = json.getJSONArray("data");

      for (int i = 0; i < jsonVoyage.length(); i++) {
        JSONObject objectVoyage = jsonVoyage.getJSONObject(i);
        Voyage voyage = new Voyage();
        voyage.readFromJson(objectVoyage);
        listVoyage.add(voyage);
      }

      Log.d("VOLLEYGET", "nb Voyages : " + jsonVoyage.length());

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeTypedList(listVoyage);
  }

  public static final Creator<Voyages> CREATOR =
      new Creator<Voyages>() {
        @Override
        public Voyages createFromParcel(Parcel in) {
          return new Voyages(in);
        }

        @Override
        public Voyages[] newArray(int size) {
          return new Voyages[size];
        }
      };
}
