/*
 * Holds values for one day read from a JSON object: top-level strings and numbers, plus the fields
 * of the nested temperatures, temps and vent objects, all copied into public fields. Callers
 * create an empty instance and then call readFromJson. The class also implements Parcelable
 * through a Parcel constructor and CREATOR.
 */
package com.brirolio.caramaps.objects;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class MeteoByDay implements Parcelable {

    public String timestamp;
    public String date;
    public String day;

    public double jour;
    public double nuit;
    public double min;
    public double max;
    public double matin;
    public double soir;
    public double pression;
    public double humidite;

    public String idTemps;
    public String iconeTemps;
    public String textTemps;
    public String descriptionTemps;
    public String codeTemps;

    public double vitesseVent;
    public double angleVent;

    public double nuages;

    public MeteoByDay() {}

    /**
     * Top-level keys (timestamp, date, day, pression, humidite, nuages and the three nested
     * objects) use get* and throw JSONException when missing. Keys inside the nested objects use
     * opt*, so a missing temperature or wind value becomes NaN and a missing temps string becomes
     * "". Fields are assigned in order, so after an exception the ones already read keep their new
     * values and the rest keep what they held before.
     */
    public void readFromJson(JSONObject jObject) {

        // A null object leaves every field unchanged.
        if (jObject == null)
            return;

        try {
            timestamp = jObject.getString("timestamp");
            date = jObject.getString("date");
            day = jObject.getString("day");

            JSONObject temperatures = jObject.getJSONObject("temperatures");
            jour = temperatures.optDouble("jour");
            nuit = temperatures.optDouble("nuit");
            min = temperatures.optDouble("min");
            max = temperatures.optDouble("max");
            matin = temperatures.optDouble("matin");
            soir = temperatures.optDouble("soir");

            pression = jObject.getDouble("pression");
            humidite = jObject.getDouble("humidite");

            JSONObject temps = jObject.getJSONObject("temps");
            idTemps = temps.optString("id");
            iconeTemps = temps.optString("icone");
            textTemps = temps.optString("text");
            descriptionTemps = temps.optString("description");
            codeTemps = temps.optString("code");

            JSONObject vent = jObject.getJSONObject("vent");
            vitesseVent = vent.optDouble("vitesse");
            angleVent = vent.optDouble("angle");

            nuages = jObject.getDouble("nuages");

        } catch (JSONException e) {
            // The exception is printed and swallowed, so the caller gets no signal that parsing
            // stopped part way.
            e.printStackTrace();
        }
    }



    protected MeteoByDay(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<MeteoByDay> CREATOR = new Parcelable.Creator<MeteoByDay>() {
        @Override
        public MeteoByDay createFromParcel(Parcel in) {
            return new MeteoByDay(in);
        }

        @Override
        public MeteoByDay[] newArray(int size) {
            return new MeteoByDay[size];
        }
    };

}
