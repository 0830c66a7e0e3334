package com.brirolio.caramaps.profilemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Vehicle choice sent by ProfileService.sendMotorHome as the form fields vehicule and modele.
 */
public class MotorHome {

    /**
     * Vehicle type code, as text (e.g. "1" for a motorhome).
     */
    @SerializedName("vehicule")
    @Expose
    private String vehicule;
    /**
     * Id of the chosen model, as text.
     */
    @SerializedName("modele")
    @Expose
    private String modele;

    public String getVehicule() {
        return vehicule;
    }

    public void setVehicule(String vehicule) {
        this.vehicule = vehicule;
    }

    public String getModele() {
        return modele;
    }

    public void setModele(String modele) {
        this.modele = modele;
    }

}
