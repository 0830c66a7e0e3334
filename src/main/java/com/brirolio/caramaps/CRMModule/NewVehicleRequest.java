/*
 * Collects the four form values that CRMServices.sendVehicleData reads through its getters and
 * posts as owner_rent, vehicule_year, vehicules_marque and vehicules_type. All are plain Strings
 * with no checks, so a field the caller never sets stays null and is left out of the posted form.
 */
package com.brirolio.caramaps.CRMModule;

public class NewVehicleRequest {
    private String owner_rent;
    private String vehicule_year;
    private String vehicules_marque;
    private String vehicules_type;

    public String getVehicules_type() {
        return vehicules_type;
    }

    public void setVehicules_type(String vehicules_type) {
        this.vehicules_type = vehicules_type;
    }

    public String getVehicules_marque() {
        return vehicules_marque;
    }

    public void setVehicules_marque(String vehicules_marque) {
        this.vehicules_marque = vehicules_marque;
    }

    public String getVehicule_year() {

        return vehicule_year;
    }

    public void setVehicule_year(String vehicule_year) {
        this.vehicule_year = vehicule_year;
    }

    public String getOwner_rent() {
        return owner_rent;
    }

    public void setOwner_rent(String owner_rent) {
        this.owner_rent = owner_rent;
    }
}
