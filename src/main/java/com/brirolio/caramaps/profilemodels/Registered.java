package com.brirolio.caramaps.profilemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * When the account was created (the "registered" object).
 */
public class Registered {

    /**
     * Seconds since the epoch. Null when the key is absent, so null-check before unboxing.
     */
    @SerializedName("timestamp")
    @Expose
    private Long timestamp;

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

}
