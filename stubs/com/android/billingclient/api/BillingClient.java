/*
 * Stand-in for Google Play Billing (a billing service, not rebuilt here): only the members the SDK
 * calls, backed by the in-memory BillingStore that a test fills.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    public static final class FeatureType {
        public static final String IN_APP_MESSAGING = "bbb";
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Unlike the real client, which binds to the Play Store's billing service and answers
        // later, this stub becomes ready and calls back with OK before returning.
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public BillingResult isFeatureSupported(String feature) {
        // Every feature is reported as supported, whereas the real client can answer
        // FEATURE_NOT_SUPPORTED.
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""),
                BillingStore.find(params.productList));
    }

    /**
     * Answers whether the flow started; the purchase's result reaches the PurchasesUpdatedListener
     * afterwards on the main thread, as the purchase screen closes.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingFlowParams.ProductDetailsParams item = params.productDetailsParamsList.get(0);
        if (item == null) {
            return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "product not queried");
        }
        String productId = item.productDetails.getProductId();
        if (BillingStore.isOwned(productId)) {
            return new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "item already owned");
        }
        // No purchase screen appears here, and BillingStore decides the result, which is posted
        // straight to the main looper. The real flow waits for the player in Play's purchase
        // screen.
        new Handler(Looper.getMainLooper()).post(() -> {
            Purchase purchase = BillingStore.buy(productId, params.obfuscatedAccountId, params.obfuscatedProfileId);
            if (purchase == null) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "user canceled"), null);
            } else {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""),
                        java.util.Collections.singletonList(purchase));
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), BillingStore.owned());
    }
}
