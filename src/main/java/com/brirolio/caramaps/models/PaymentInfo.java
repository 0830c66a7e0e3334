package com.brirolio.caramaps.models;

import java.io.Serializable;

/** What the card form (PaymentDialog) is asked to pay: a pack, a country or the full access. */
public class PaymentInfo implements Serializable {

    private String price;
    private String regionName;
    private boolean singlePack;
    private String packageName;

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public boolean isSinglePack() {
        return singlePack;
    }

    public void setSinglePack(boolean singlePack) {
        this.singlePack = singlePack;
    }

    public void setPackage(String packageName) {
        this.packageName = packageName;
    }
}
