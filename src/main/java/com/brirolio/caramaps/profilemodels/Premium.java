/*
 * Gson-mapped premium sub-object of the profile: an active flag and an Until object, both null
 * when their keys are missing, so check active for null before unboxing it.
 */
package com.brirolio.caramaps.profilemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Premium {

    @SerializedName("active")
    @Expose
    private Boolean active;
    @SerializedName("until")
    @Expose
    private Until until;

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public Until getUntil() {
        return until;
    }

    public void setUntil(Until until) {
        this.until = until;
    }

}
