/*
 * Stand-in for Google Play Billing (a billing service, not rebuilt here): only the members the SDK
 * calls, backed by the in-memory BillingStore that a test fills.
 */
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    private QueryPurchasesParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder setProductType(String productType) {
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams();
        }
    }
}
