// Stand-in for Play Billing (not served here): a store's billing service is not rebuilt; it answers unpaid.
package com.android.billingclient.api;

/** Told when the connection to the billing service is set up (or lost). */
public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
