package com.brirolio.caramaps.profilemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user's vehicle: its type code and, for a motorhome, the chosen model.
 */
public class Vehicule {

    /**
     * Vehicle type: 1 motorhome (the only type with a name), 2 and 3 other vehicles, 0 none.
     */
    @SerializedName("typeid")
    @Expose
    private Integer typeid;
    /**
     * Model details, read only when typeid is 1.
     */
    @SerializedName("name")
    @Expose
    private Name name;

    public Integer getTypeid() {
        return typeid;
    }

    public void setTypeid(Integer typeid) {
        this.typeid = typeid;
    }

    public Name getName() {
        return name;
    }

    public void setName(Name name) {
        this.name = name;
    }

    /**
     * The "name" object of a vehicule: filled for type 1 (motorhome) only.
     */
    public static class Name {

        @SerializedName("model")
        @Expose
        private String model;
        @SerializedName("modelid")
        @Expose
        private String modelid;
        @SerializedName("brand")
        @Expose
        private String brand;
        @SerializedName("gamme")
        @Expose
        private String gamme;

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getModelid() {
            return modelid;
        }

        public void setModelid(String modelid) {
            this.modelid = modelid;
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getGamme() {
            return gamme;
        }

        public void setGamme(String gamme) {
            this.gamme = gamme;
        }

    }

}
