/*
 * Holds a spot-list answer as Gson reads it: each field is filled from the JSON key named in its
 * annotation, and the classes expose getters only. A key absent from the JSON leaves its field at
 * the Java default.
 */
package com.brirolio.caramaps.MapModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The spots of a map area (or the favourites): error 0 and, in data, one entry per spot with
 * what its marker, snippet and list row show.
 */
public class MapDataResponse {

    /**
     * When the JSON has no "error" key the int stays 0, so it cannot be told apart from an
     * explicit 0.
     */
    @SerializedName("error")
    @Expose
    private int error;

    /**
     * Null, not an empty list, when "data" is absent or null, so callers must check before
     * iterating.
     */
    @SerializedName("data")
    @Expose
    private List<Spot> data;

    public int getError() {
        return error;
    }

    public List<Spot> getData() {
        return data;
    }

    public static class Spot {

        @SerializedName("id")
        @Expose
        private int id;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("type")
        @Expose
        private int type;
        @SerializedName("type_name")
        @Expose
        private String typeName;
        @SerializedName("lat")
        @Expose
        private double lat;
        /**
         * A missing lat or lng leaves 0.0.
         */
        @SerializedName("lng")
        @Expose
        private double lng;
        /**
         * Read as an int, so a JSON value such as 4 parses but 4.5 makes Gson throw for the whole
         * answer.
         */
        @SerializedName("note")
        @Expose
        private int note;
        @SerializedName("tarif")
        @Expose
        private String tarif;
        @SerializedName("address")
        @Expose
        private String address;
        /**
         * A JSON number here is also accepted and kept as its text.
         */
        @SerializedName("zipcode")
        @Expose
        private String zipcode;
        @SerializedName("city")
        @Expose
        private String city;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public String getTypeName() {
            return typeName;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public int getNote() {
            return note;
        }

        public String getTarif() {
            return tarif;
        }

        public String getAddress() {
            return address;
        }

        public String getZipcode() {
            return zipcode;
        }

        public String getCity() {
            return city;
        }
    }
}
