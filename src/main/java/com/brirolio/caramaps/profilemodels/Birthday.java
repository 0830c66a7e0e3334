package com.brirolio.caramaps.profilemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Birth date block of a profile. date is the server's year-month-day text, e.g. "1980-12-25", or
 * "0000-00-00" when unset; EditProfileActivity splits it on "-" to show it as day/month/year.
 */
public class Birthday {

    @SerializedName("date")
    @Expose
    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

}
