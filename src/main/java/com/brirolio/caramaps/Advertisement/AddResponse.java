/*
 * Holds the parsed body of the ad tracking reply, mapping the JSON keys error, data and elasped
 * onto boxed fields, so any key missing from the JSON leaves its field null.
 */
package com.brirolio.caramaps.Advertisement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddResponse {

    @SerializedName("error")
    @Expose
    private Integer error;
    @SerializedName("data")
    @Expose
    private CampainsData data;
    /**
     * Bound to the JSON key spelled elasped, so the annotation value must match the server's key
     * exactly.
     */
    @SerializedName("elasped")
    @Expose
    private Double elasped;

    public Integer getError() {
        return error;
    }

    public void setError(Integer error) {
        this.error = error;
    }

    public CampainsData getData() {
        return data;
    }

    public void setData(CampainsData data) {
        this.data = data;
    }

    public Double getElasped() {
        return elasped;
    }

    public void setElasped(Double elasped) {
        this.elasped = elasped;
    }


}
