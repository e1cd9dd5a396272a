/*
 * Stand-in for Google Play Billing (a billing service, not rebuilt here): only the members the SDK
 * calls, backed by the in-memory BillingStore that a test fills.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The store behind the stand-in: its products, the owned purchases, and whether the next purchase is paid. */
public final class BillingStore {
    private static final Map<String, ProductDetails> products = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean nextPurchasePaid;
    private static int orderCount;

    private BillingStore() {
    }

    public static synchronized void addProduct(String productId, long priceAmountMicros, String priceCurrencyCode,
                                               String formattedPrice, String description) {
        products.put(productId, new ProductDetails(productId, description,
                new ProductDetails.OneTimePurchaseOfferDetails(priceAmountMicros, priceCurrencyCode, formattedPrice)));
    }

    /** Unpaid by default; a paid mark holds for the next purchase only. */
    public static synchronized void setNextPurchasePaid(boolean paid) {
        nextPurchasePaid = paid;
    }

    public static synchronized void clear() {
        products.clear();
        owned.clear();
        nextPurchasePaid = false;
    }

    static synchronized List<ProductDetails> find(List<QueryProductDetailsParams.Product> wanted) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : wanted) {
            ProductDetails details = products.get(product.productId);
            if (details != null) {
                found.add(details);
            }
        }
        return found;
    }

    static synchronized List<Purchase> owned() {
        return new ArrayList<>(owned);
    }

    static synchronized boolean isOwned(String productId) {
        for (Purchase purchase : owned) {
            if (purchase.getProducts().contains(productId)) {
                return true;
            }
        }
        return false;
    }

    /** Takes the paid mark: a paid purchase is kept owned and returned, an unpaid one gives null. */
    static synchronized Purchase buy(String productId, String accountId, String profileId) {
        if (!nextPurchasePaid) {
            return null;
        }
        nextPurchasePaid = false;
        orderCount++;
        Purchase purchase = new Purchase("GPA.0000-" + orderCount, productId, java.util.UUID.randomUUID().toString(),
                new AccountIdentifiers(accountId, profileId));
        owned.add(purchase);
        return purchase;
    }
}
