package com.brirolio.caramaps.mapsearchresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One result of the map's town search, read by Gson from the server's reply: the place's name,
 * its country, its position and its type (a town, a region, a spot...), whose number names the
 * picto shown beside it ("ac_<type>.png"). A key missing from the JSON leaves its field at its
 * default (null, or 0 for the numbers).
 */
public class Town {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("country")
    @Expose
    private String country;

    @SerializedName("lat")
    @Expose
    private double lat;

    @SerializedName("lng")
    @Expose
    private double lng;

    @SerializedName("type")
    @Expose
    private int type;

    public String getName() {
        return name;
    }

    public String getCountry() {
        return country;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getType() {
        return type;
    }
}
