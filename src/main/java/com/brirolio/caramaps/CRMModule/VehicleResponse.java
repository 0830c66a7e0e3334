package com.brirolio.caramaps.CRMModule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the vehicules/newtypes/lang reply: the list of vehicle types. data stays null
 * when the JSON has no "data" key.
 */
public class VehicleResponse {

    @SerializedName("data")
    @Expose
    private List<VehicleData> data = null;

    public List<VehicleData> getData() {
        return data;
    }

    public void setData(List<VehicleData> data) {
        this.data = data;
    }
}
