package com.brirolio.caramaps.Advertisement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One banner campaign of the adcampaign/trackbanner list: a Campaigns plus its ad type, where
 * "2" is an image banner (the only kind DialogCardInfoPOI shows).
 */
public class BannerCompaigns extends Campaigns {

    @SerializedName("ad_type")
    @Expose
    private String adType;

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }
}
