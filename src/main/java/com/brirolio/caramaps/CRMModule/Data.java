/*
 * Maps a vehicle record from JSON, binding the server's snake_case keys to camelCase fields. Every
 * value, including the year, is kept as an unparsed String, and a missing key leaves its field
 * null. The four keys match the form fields that CRMServices posts for a new vehicle.
 */
package com.brirolio.caramaps.CRMModule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

    @SerializedName("owner_rent")
    @Expose
    private String ownerRent;
    @SerializedName("vehicule_year")
    @Expose
    private String vehiculeYear;
    @SerializedName("vehicules_type")
    @Expose
    private String vehiculesType;
    @SerializedName("vehicules_marque")
    @Expose
    private String vehiculesMarque;

    public String getOwnerRent() {
        return ownerRent;
    }

    public void setOwnerRent(String ownerRent) {
        this.ownerRent = ownerRent;
    }

    public String getVehiculeYear() {
        return vehiculeYear;
    }

    public void setVehiculeYear(String vehiculeYear) {
        this.vehiculeYear = vehiculeYear;
    }

    public String getVehiculesType() {
        return vehiculesType;
    }

    public void setVehiculesType(String vehiculesType) {
        this.vehiculesType = vehiculesType;
    }

    public String getVehiculesMarque() {
        return vehiculesMarque;
    }

    public void setVehiculesMarque(String vehiculesMarque) {
        this.vehiculesMarque = vehiculesMarque;
    }
}
