package com.brirolio.caramaps.addspotmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of spot/position: {"data": {"areaid": "..."}}, the id of the spot just created, which the
 * services, comment and photo screens then use. Fields may be null if the server omits them.
 */
public class AddSpotResponse {

    @SerializedName("data")
    @Expose
    private AddSpotData data;

    public AddSpotData getData() {
        return data;
    }

    public void setData(AddSpotData data) {
        this.data = data;
    }
}
