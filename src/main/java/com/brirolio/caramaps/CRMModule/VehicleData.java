package com.brirolio.caramaps.CRMModule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One vehicle type of the vehicules/newtypes/lang list: its id ("1" to "6" are the types
 * MotorHomeActivity shows) and its name in the user's language.
 */
public class VehicleData {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
