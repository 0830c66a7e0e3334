package com.brirolio.caramaps.CRMModule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the vehicules/newtypes/marques reply: the list of brands. data stays null when
 * the JSON has no "data" key.
 */
public class BrandResponse {

    @SerializedName("data")
    @Expose
    private List<BrandData> data = null;

    public List<BrandData> getData() {
        return data;
    }

    public void setData(List<BrandData> data) {
        this.data = data;
    }
}
