/*
 * Mirrors AddResponse for the banner endpoint with the same error, data and elasped keys. Its data
 * holds a BannerData campaign list instead of a single Campaigns object, and missing keys leave
 * fields null.
 */
package com.brirolio.caramaps.Advertisement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BannerResponse {



    @SerializedName("error")
    @Expose
    private Integer error;
    @SerializedName("data")
    @Expose
    private BannerData data;
    @SerializedName("elasped")
    @Expose
    private Double elasped;

    public Integer getError() {
        return error;
    }

    public void setError(Integer error) {
        this.error = error;
    }

    public BannerData getData() {
        return data;
    }

    public void setData(BannerData data) {
        this.data = data;
    }

    public Double getElasped() {
        return elasped;
    }

    public void setElasped(Double elasped) {
        this.elasped = elasped;
    }


}
