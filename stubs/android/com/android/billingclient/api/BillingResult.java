// Stand-in for Play Billing (not served here): a store's billing service is not rebuilt; it answers unpaid.
package com.android.billingclient.api;

/** The outcome of a billing call: one of the codes in {@link BillingClient.BillingResponseCode}. */
public final class BillingResult {

    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String toString() {
        return "Response Code: " + responseCode + ", Debug Message: " + debugMessage;
    }
}
