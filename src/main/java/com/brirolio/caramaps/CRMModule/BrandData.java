package com.brirolio.caramaps.CRMModule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One motorhome brand of the vehicules/newtypes/marques list. The id is what goes back to the
 * server as vehicules_marque; brand is the name shown.
 */
public class BrandData {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("brand")
    @Expose
    private String brand;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }
}
