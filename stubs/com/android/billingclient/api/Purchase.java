/*
 * Stand-in for Google Play Billing (a billing service, not rebuilt here): only the members the SDK
 * calls, backed by the in-memory BillingStore that a test fills.
 */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    private final String orderId;
    private final List<String> products;
    private final String purchaseToken;
    private final AccountIdentifiers accountIdentifiers;

    Purchase(String orderId, String productId, String purchaseToken, AccountIdentifiers accountIdentifiers) {
        this.orderId = orderId;
        this.products = Collections.singletonList(productId);
        this.purchaseToken = purchaseToken;
        this.accountIdentifiers = accountIdentifiers;
    }

    public String getOrderId() {
        return orderId;
    }

    public List<String> getProducts() {
        return products;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }
}
