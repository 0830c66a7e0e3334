package com.brirolio.caramaps.addspotmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One service of a new spot (water, electricity, a price line...): its server id, its displayed
 * name and, on the paid-services screen, the price typed by the user ("" or null when free).
 * Serializable because PriceDialog hands an ArrayList of them to PaidServices as an Intent extra.
 */
public class SelectedServices implements Serializable {

    @SerializedName("id")
    @Expose
    private String mId;
    @SerializedName("name")
    @Expose
    private String mName;
    @SerializedName("price")
    @Expose
    private String price;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
