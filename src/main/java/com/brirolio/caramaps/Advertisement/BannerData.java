/*
 * Holds the campaigns list from a banner reply's data object; it starts null and stays null when
 * the JSON lacks campaigns, so callers must check before iterating.
 */
package com.brirolio.caramaps.Advertisement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BannerData {


    @SerializedName("campaigns")
    @Expose
    private List<BannerCompaigns> campaigns = null;

    public List<BannerCompaigns> getCampaigns() {
        return campaigns;
    }

    public void setCampaigns(List<BannerCompaigns> campaigns) {
        this.campaigns = campaigns;
    }
}
