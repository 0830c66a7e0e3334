/*
 * Wraps the single campaigns object inside an ad reply's data key; because the class is
 * Serializable, a non-null Campaigns value must also be serializable for Java serialization to
 * succeed.
 */
package com.brirolio.caramaps.Advertisement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CampainsData implements Serializable{

    @SerializedName("campaigns")
    @Expose
    private Campaigns campaigns;

    public Campaigns getCampaigns() {
        return campaigns;
    }

    public void setCampaigns(Campaigns campaigns) {
        this.campaigns = campaigns;
    }


}
