package com.brirolio.caramaps.geomodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A geo-chat user's profile picture: its address, empty when the user has none. Serializable
 * because it travels inside a User as an Intent extra.
 */
public class Photo implements Serializable {

    @SerializedName("url")
    @Expose
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
