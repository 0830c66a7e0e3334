package com.brirolio.caramaps.profilemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * End of the premium subscription (the "until" object inside "premium").
 */
public class Until {

    /**
     * Seconds since the epoch; null when the key is absent.
     */
    @SerializedName("timestamp")
    @Expose
    private Long timestamp;
    @SerializedName("date")
    @Expose
    private String date;

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

}
