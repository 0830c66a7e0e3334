/*
 * Carries a traveller's activity list across a Parcel: writeToParcel stores listActivities as a
 * typed list, and CREATOR rebuilds it through the Parcel constructor, which reads each line back
 * with ActivityUser's own creator, so the list keeps its order.
 */
package com.brirolio.caramaps.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A traveller's activity (Parser.getActivitiesById): one ActivityUser per line, in the order
 * shown. It travels to DialogActivity and WinCaraDialog as a Parcelable argument.
 */
public class Activities implements Parcelable {

    @SerializedName("activities")
    public ArrayList<ActivityUser> listActivities = new ArrayList<>();

    public Activities() {}

    protected Activities(Parcel in) {
        listActivities = in.createTypedArrayList(ActivityUser.CREATOR);
        // A list written as null reads back as null, so it is replaced with an empty list to keep
        // listActivities non-null.
        if (listActivities == null) {
            listActivities = new ArrayList<>();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(listActivities);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Activities> CREATOR = new Parcelable.Creator<Activities>() {
        @Override
        public Activities createFromParcel(Parcel in) {
            return new Activities(in);
        }

        @Override
        public Activities[] newArray(int size) {
            return new Activities[size];
        }
    };
}
