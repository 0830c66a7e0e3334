package com.brirolio.caramaps.spotpoimodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One spot already on the map around a new one: its id, position and type (ids as text).
 */
public class POIData {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("coords")
    @Expose
    private Coords coords;
    @SerializedName("type")
    @Expose
    private Type type;

    public String getId() {
        return id;
    }

    public Coords getCoords() {
        return coords;
    }

    public Type getType() {
        return type;
    }

    /** The spot's type: {"id": "3"}. */
    public static class Type {
        @SerializedName("id")
        @Expose
        private String id;

        public String getId() {
            return id;
        }
    }
}
