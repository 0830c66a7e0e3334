/*
 * Gson model whose two coordinates each wrap their value under "dec"; callers read
 * getLatitude().getDec() and convert the text themselves.
 */
package com.brirolio.caramaps.spotpoimodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A spot's position: {"latitude": {"dec": "45.89"}, "longitude": {"dec": "6.12"}}.
 */
public class Coords {

    @SerializedName("latitude")
    @Expose
    private Coordinate latitude;
    @SerializedName("longitude")
    @Expose
    private Coordinate longitude;

    /**
     * Null when "latitude" is absent, so check it before calling getDec.
     */
    public Coordinate getLatitude() {
        return latitude;
    }

    public Coordinate getLongitude() {
        return longitude;
    }

    /** One coordinate, in decimal degrees as text. */
    public static class Coordinate {
        @SerializedName("dec")
        @Expose
        private String dec;

        public String getDec() {
            return dec;
        }
    }
}
