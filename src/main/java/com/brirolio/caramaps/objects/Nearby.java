/*
 * Holds one entry with an id, a name and a value read from a JSON object, and builds a display
 * title from the name and value. It also implements Parcelable.
 */
package com.brirolio.caramaps.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Nearby implements Parcelable {

    public int id;
    public String nom;
    public String value;

    public String title;

    public Nearby() {}

    /**
     * All three keys are required, and a missing one throws JSONException, which is printed and
     * swallowed. Because title is built last, it is set only when all three reads succeed. For
     * example, nom "Lac" and value "2 km" give the title "Lac - 2 km".
     */
    public void readFromJson(JSONObject jObject) {

        if (jObject == null)
            return;

        try {

            id = jObject.getInt("id");
            nom = jObject.getString("nom");
            value = jObject.getString("value");

            title = nom + " - " + value;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Treats dateLong as seconds since the epoch and multiplies by 1000 for Date's milliseconds,
     * then formats a medium-length date in the default locale. Any exception yields "xx".
     */
    private String getDate(long dateLong) {
        String result;
        try {
            Date dateDate = new Date(dateLong * 1000);
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
            result = dateFormat.format(dateDate);
        } catch (Exception e) {
            result = "xx";
        }
        return result;
    }



    protected Nearby(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Nearby> CREATOR = new Parcelable.Creator<Nearby>() {
        @Override
        public Nearby createFromParcel(Parcel in) {
            return new Nearby(in);
        }

        @Override
        public Nearby[] newArray(int size) {
            return new Nearby[size];
        }
    };

}
