/*
 * Stand-in for Google Play Billing (a billing service, not rebuilt here): only the members the SDK
 * calls, backed by the in-memory BillingStore that a test fills.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
