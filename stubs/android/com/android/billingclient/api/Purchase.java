// Stand-in for Play Billing (not served here): a store's billing service is not rebuilt; it answers unpaid.
package com.android.billingclient.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase, kept as the JSON the store signs (orderId, productId, purchaseState,
 * purchaseToken ...). The stand-in never makes one: only a test makes them (with the library's
 * public constructor) and puts them in BillingClient.testPurchases.
 */
public final class Purchase {

    private final String originalJson;
    private final JSONObject parsedJson;

    /** The library's constructor; the signature is not checked (nor kept) here. */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.parsedJson = new JSONObject(jsonPurchaseInfo);
    }

    /** As the library reads it: purchaseState 4 is PENDING, anything else (or none) PURCHASED. */
    @PurchaseState
    public int getPurchaseState() {
        return parsedJson.optInt("purchaseState", 1) == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }

    /** As the library reads it: "token", else "purchaseToken". */
    public String getPurchaseToken() {
        return parsedJson.optString("token", parsedJson.optString("purchaseToken"));
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    /** The library's purchase states (those used here, with the library's values). */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }
}
