/*
 * Gson-mapped envelope of a rank reply, holding an Integer error, a RankData payload under data,
 * and a Double read from the key spelt elasped, which the @SerializedName must keep in order to
 * bind; absent keys leave null.
 */
package com.brirolio.caramaps.rankresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RankResponse {

    @SerializedName("error")
    @Expose
    private Integer error;
    @SerializedName("data")
    @Expose
    private RankData data;
    @SerializedName("elasped")
    @Expose
    private Double elasped;

    public Integer getError() {
        return error;
    }

    public void setError(Integer error) {
        this.error = error;
    }

    public RankData getData() {
        return data;
    }

    public void setData(RankData data) {
        this.data = data;
    }

    public Double getElasped() {
        return elasped;
    }

    public void setElasped(Double elasped) {
        this.elasped = elasped;
    }

}
