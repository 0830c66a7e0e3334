package com.brirolio.caramaps.profilemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Since when the user has been a motorhome traveller (the "campingcariste" object).
 */
public class Campingcariste {

    /**
     * Year-month-day text like Birthday's date ("0000-00-00" when unset).
     */
    @SerializedName("since")
    @Expose
    private String since;

    public String getSince() {
        return since;
    }

    public void setSince(String since) {
        this.since = since;
    }

}
