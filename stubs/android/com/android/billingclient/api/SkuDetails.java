// Stand-in for Play Billing (not served here): a store's billing service is not rebuilt; it answers unpaid.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The details of one product, kept as JSON like the library's (productId, type, title, price).
 * The stand-in makes them from the product id (BillingClient.querySkuDetailsAsync). No caller reads
 * them, so no getter is public; toString shows the JSON, as the library's does.
 */
public final class SkuDetails {

    private final String originalJson;
    private final JSONObject parsedJson;

    SkuDetails(String jsonSkuDetails) throws JSONException {
        this.originalJson = jsonSkuDetails;
        this.parsedJson = new JSONObject(jsonSkuDetails);
    }

    /** Details made from a product id: its title is the id, its price says it is the id's price. */
    static SkuDetails madeFrom(String sku, String skuType) {
        try {
            JSONObject json = new JSONObject();
            json.put("productId", sku);
            json.put("type", skuType);
            json.put("title", sku);
            json.put("price", "price of " + sku);
            return new SkuDetails(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    String getSku() {
        return parsedJson.optString("productId");
    }

    @Override
    public String toString() {
        return "SkuDetails: " + originalJson;
    }
}
