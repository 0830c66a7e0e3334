/*
 * Gson model for a photo that holds one string, mapped to and from the JSON field mini, with a
 * plain getter and setter.
 */
package com.brirolio.caramaps.MapModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Photo {
    @SerializedName("mini")
    @Expose
    private String mini;

    /**
     * 
     * @return
     *     The mini
     */
    public String getMini() {
        return mini;
    }

    /**
     * 
     * @param mini
     *     The mini
     */
    public void setMini(String mini) {
        this.mini = mini;
    }
}
