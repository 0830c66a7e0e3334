package com.brirolio.caramaps.chatreceivermodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The full-size picture of an image message: its address. Text messages carry none (url null
 * or empty).
 */
public class Photofull {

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
