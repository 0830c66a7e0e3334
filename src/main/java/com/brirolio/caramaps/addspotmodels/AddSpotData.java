package com.brirolio.caramaps.addspotmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "data" object of AddSpotResponse. areaid is kept as text (a JSON number is read as its
 * digits) since it is stored in preferences and sent back as a header/form value.
 */
public class AddSpotData {

    @SerializedName("areaid")
    @Expose
    private String areaid;

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }
}
