package com.brirolio.caramaps.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One line of a traveller's activity, as ListActivitiesAdapter shows it: "userName action
 * subjectName" (for example "Anna commented Lake parking") under its date. The date is text
 * ready to show; a line without a date is left blank by the adapter. Read with Gson, hence the
 * serialized names, and parcelled inside Activities.
 */
public class ActivityUser implements Parcelable {

    @SerializedName("userName")
    public String userName;

    @SerializedName("action")
    public String action;

    @SerializedName("subjectName")
    public String subjectName;

    @SerializedName("date")
    public String date;

    public ActivityUser() {}

    /** Reads the fields in the order writeToParcel writes them. */
    protected ActivityUser(Parcel in) {
        userName = in.readString();
        action = in.readString();
        subjectName = in.readString();
        date = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeString(action);
        dest.writeString(subjectName);
        dest.writeString(date);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ActivityUser> CREATOR = new Parcelable.Creator<ActivityUser>() {
        @Override
        public ActivityUser createFromParcel(Parcel in) {
            return new ActivityUser(in);
        }

        @Override
        public ActivityUser[] newArray(int size) {
            return new ActivityUser[size];
        }
    };

    @Override
    public String toString() {
        return "ActivityUser{" + date + ": " + userName + " " + action + " " + subjectName + "}";
    }
}
