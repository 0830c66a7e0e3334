package com.brirolio.caramaps.spotpoimodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the spots inside a box (Parser.getMapPOIBasedOnBounds): {"data": [spot, ...]}.
 */
public class POIResponseData {

    @SerializedName("data")
    @Expose
    private List<POIData> data = new ArrayList<>();

    public List<POIData> getData() {
        return data;
    }
}
