// Stand-in for Play Billing (not served here): a store's billing service is not rebuilt; it answers unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The client of the store's billing service. Every answer is posted to the main looper, as the
 * library delivers its callbacks on the main thread:
 * - startConnection: the setup finishes with OK (the client is then ready);
 * - querySkuDetailsAsync: the in-app products asked for are listed, their title and price made
 *   from the product id (no subscription is listed);
 * - launchBillingFlow: the flow is launched (OK is returned) and ends unpaid: the
 *   PurchasesUpdatedListener gets USER_CANCELED and no purchases;
 * - consumeAsync: only a purchase this client handed out can be consumed, once; any other token
 *   answers ITEM_NOT_OWNED.
 * Before the setup has finished, the calls answer SERVICE_DISCONNECTED.
 */
public class BillingClient {

    /**
     * The one way to make the stand-in paid. ONLY CODE AMONG THE TESTS MAY SET THIS; the app's code
     * never does. When it holds purchases (made with Purchase's public constructor), every purchase
     * flow ends with OK and these purchases, handed to the PurchasesUpdatedListener; null or empty
     * (the default) means unpaid. A test that sets it puts it back to null when done.
     */
    public static volatile List<Purchase> testPurchases = null;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<String> ownedTokens = new HashSet<>();
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** Connects: onBillingSetupFinished(OK) is posted to the main looper. */
    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    /** Lists the in-app products asked for, with a title and price made from each id. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        if (!ready) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onSkuDetailsResponse(disconnected(), null);
                }
            });
            return;
        }
        final List<SkuDetails> list = new ArrayList<>();
        if (SkuType.INAPP.equals(params.getSkuType())) {
            for (String sku : params.getSkusList()) {
                list.add(SkuDetails.madeFrom(sku, params.getSkuType()));
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), list);
            }
        });
    }

    /**
     * Launches the purchase flow (returns OK). Its outcome reaches the PurchasesUpdatedListener:
     * USER_CANCELED with no purchases, unless a test has set testPurchases.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            final BillingResult result = disconnected();
            notifyPurchases(result, null);
            return result;
        }
        List<Purchase> paid = testPurchases;
        if (paid == null || paid.isEmpty()) {
            notifyPurchases(result(BillingResponseCode.USER_CANCELED,
                    "Not purchased: " + params.getSkuDetails().getSku()), null);
        } else {
            List<Purchase> purchases = new ArrayList<>(paid);
            synchronized (ownedTokens) {
                for (Purchase purchase : purchases) {
                    ownedTokens.add(purchase.getPurchaseToken());
                }
            }
            notifyPurchases(result(BillingResponseCode.OK, ""), purchases);
        }
        return result(BillingResponseCode.OK, "");
    }

    /** Consumes a purchase this client handed out (OK, once); any other token: ITEM_NOT_OWNED. */
    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        final BillingResult result;
        if (!ready) {
            result = disconnected();
        } else {
            boolean owned;
            synchronized (ownedTokens) {
                owned = ownedTokens.remove(token);
            }
            result = owned ? result(BillingResponseCode.OK, "")
                    : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned: " + token);
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(result, token);
            }
        });
    }

    private void notifyPurchases(final BillingResult result, final List<Purchase> purchases) {
        post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(result, purchases);
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Client is not ready");
    }

    private static BillingResult result(int code, String debugMessage) {
        return new BillingResult(code, debugMessage);
    }

    public static final class Builder {

        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            this.pendingPurchasesEnabled = true;
            return this;
        }

        /** As the library does: a context, a listener and pending purchases are required. */
        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled. "
                        + "Enable this by calling 'enablePendingPurchases()' on BillingClientBuilder.");
            }
            return new BillingClient(listener);
        }
    }

    /** The library's response codes (those used here, with the library's values). */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    /** The library's product types (the one used here). */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        String INAPP = "inapp";
    }
}
