package com.brirolio.caramaps.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The weather forecast at a spot: one MeteoByDay per day, today first, as DialogMeteo lists them.
 * It travels to DialogMeteo as a Parcelable argument.
 */
public class Meteo implements Parcelable {

    public ArrayList<MeteoByDay> listMeteo = new ArrayList<>();

    public Meteo() {}

    /**
     * The days cross the parcel through MeteoByDay's own parcelling, which carries no field, so
     * an unparcelled Meteo keeps the number of days but not their values.
     */
    protected Meteo(Parcel in) {
        listMeteo = in.createTypedArrayList(MeteoByDay.CREATOR);
        if (listMeteo == null) {
            listMeteo = new ArrayList<>();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(listMeteo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Meteo> CREATOR = new Parcelable.Creator<Meteo>() {
        @Override
        public Meteo createFromParcel(Parcel in) {
            return new Meteo(in);
        }

        @Override
        public Meteo[] newArray(int size) {
            return new Meteo[size];
        }
    };
}
