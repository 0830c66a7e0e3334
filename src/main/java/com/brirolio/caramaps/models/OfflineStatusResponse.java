package com.brirolio.caramaps.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the offline/fullaccess reply. data is "false" (any case) when the user has no
 * offline access; a JSON boolean is read into the string "true" or "false".
 */
public class OfflineStatusResponse {

    @SerializedName("data")
    @Expose
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
