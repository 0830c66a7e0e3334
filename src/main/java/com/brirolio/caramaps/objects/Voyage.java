/*
 * Builds a trip from one JSON object: start and end points, an ordered list of stops, filter names
 * and several text fields, then renders parts of it as JSON-shaped strings in the Html fields.
 * Distances chain along the route: the end is measured from the start and each stop from the one
 * before it. Parceling writes the start, end and stop list inline through their own writers, so
 * those classes' layouts form part of this one.
 */
package com.brirolio.caramaps.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Voyage implements Parcelable {

  public String name;
  public String startDate;
  public String endDate;
  public String url;
  public String distance;
  public String publicTrip;
  public StartEndStep startStep;
  public StartEndStep endStep;
  public int id;
  public ArrayList<Step> listStep;
  public ArrayList<String> listFilter;

  public String distanceHtml, startHtml, endHtml, startDateHtml, endDateHtml;
  public String publicHtml, filtersHtml, stepsHtml;

  public Voyage() {}

  /**
   * Allocates fresh lists and step objects before parsing, so a second call replaces earlier data
   * instead of adding to it. Nested readFromJson calls catch their own JSON errors, so a bad
   * start, end or stop leaves a partly filled object and parsing here continues.
   */
  public void readFromJson(JSONObject info) {

    if (info == null) return;

    this.listStep = new ArrayList<Step>();
    this.startStep = new StartEndStep();
    this.endStep = new StartEndStep();
    this.listFilter = new ArrayList<String>();

    try {

      this.id = info.getInt("id");
      this.name = info.getString("name");

      JSONObject objectStart = info.getJSONObject("start");
      // The start has no earlier point, so its distance is measured from (0, 0).
      startStep.readFromJson(objectStart, 0, 0);

      JSONObject objectEnd = info.getJSONObject("end");
      endStep.readFromJson(objectEnd, startStep.lat, startStep.lng);

      this.startDate = info.getString("start_date");
      this.endDate = info.getString("end_date");
      this.url = info.getString("url");
      this.distance = info.getString("distance");
      this.publicTrip = info.getString("public");

      JSONArray jsonAir = info.getJSONArray("steps");

      // Each pass adds exactly one stop, and any exception ends the loop, so index i - 1 always
      // holds the stop read just before. With stops A and B, A is measured from the start and B
      // from A.
      for (int i = 0; i < jsonAir.length(); i++) {
        JSONObject objectAir = jsonAir.getJSONObject(i);
        Step air = new Step();
        air.readFromJson(
            objectAir,
            i > 0 ? listStep.get(i - 1).lat : startStep.lat,
            i > 0 ? listStep.get(i - 1).lng : startStep.lng);
        listStep.add(air);
      }

      JSONArray jsonFilters = info.getJSONArray("filters");

      for (int j = 0; j < jsonFilters.length(); j++) {
        listFilter.add(jsonFilters.get(j).toString());
      }

      setStringHtml();

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Concatenates values into JSON-like text, with commas only between items. An empty list gives
   * [] and two stops give [{...},{...}]. startStep, endStep and both lists must be non-null, which
   * readFromJson ensures before calling this.
   */
  public void setStringHtml() {

    startHtml =
        "{"
            + "\"city\":\""
            + this.startStep.city
            + "\",\"lat\":"
            + this.startStep.lat
            + ",\"lng\":"
            + this.startStep.lng
            + "}";
    endHtml =
        "{"
            + "\"city\":\""
            + this.endStep.city
            + "\",\"lat\":"
            + this.endStep.lat
            + ",\"lng\":"
            + this.endStep.lng
            + "}";
    startDateHtml = this.startDate;
    endDateHtml = this.endDate;

    stepsHtml = "[";
    for (int i = 0; i < this.listStep.size(); i++) {
      stepsHtml +=
          "{"
              + "\"lat\":"
              + this.listStep.get(i).lat
              + ",\"lng\":"
              + this.listStep.get(i).lng
              + ",\"name\":\""
              + this.listStep.get(i).name
              + "\""
              + ",\"aireid\":"
              + this.listStep.get(i).id
              + "}";
      if (i + 1 < this.listStep.size()) {
        stepsHtml += ",";
      }
    }

    stepsHtml += "]";
    filtersHtml = "[";
    for (int i = 0; i < this.listFilter.size(); i++) {
      filtersHtml += "\"" + this.listFilter.get(i) + "\"";
      if (i + 1 < this.listFilter.size()) {
        filtersHtml += ",";
      }
    }

    filtersHtml += "]";
    distanceHtml = this.distance;
    publicHtml = this.publicTrip;
  }

  private String getDate(long timestamp) {
    try {
      DateFormat sdf =
          DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
      Date netDate = (new Date(timestamp * 1000L));
      return sdf.format(netDate);
    } catch (Exception ex) {
      return "xx";
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(name);
    dest.writeInt(id);
    dest.writeString(startDate);
    dest.writeString(endDate);
    dest.writeString(url);
    // Written with no null marker, so startStep and endStep must exist. The constructor reads them
    // back through StartEndStep.CREATOR in the same order.
    startStep.writeToParcel(dest, flags);
    endStep.writeToParcel(dest, flags);
    dest.writeTypedList(listStep);
    dest.writeString(distance);
    dest.writeString(publicTrip);
    dest.writeStringList(listFilter);
  }

  protected Voyage(Parcel in) {
    name = in.readString();
    id = in.readInt();
    startDate = in.readString();
    endDate = in.readString();
    url = in.readString();
    startStep = StartEndStep.CREATOR.createFromParcel(in);
    endStep = StartEndStep.CREATOR.createFromParcel(in);
    // Fields are still null when the constructor runs, so these checks always create the empty
    // lists that readTypedList and readStringList then fill.
    if (listStep == null) {
      listStep = new ArrayList<Step>();
    }
    in.readTypedList(listStep, Step.CREATOR);
    distance = in.readString();
    publicTrip = in.readString();
    if (listFilter == null) {
      listFilter = new ArrayList<String>();
    }
    in.readStringList(listFilter);
  }

  public static final Creator<Voyage> CREATOR =
      new Creator<Voyage>() {
        @Override
        public Voyage createFromParcel(Parcel in) {
          return new Voyage(in);
        }

        @Override
        public Voyage[] newArray(int size) {
          return new Voyage[size];
        }
      };
}
