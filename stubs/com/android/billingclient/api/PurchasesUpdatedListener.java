/*
 * Stand-in for Google Play Billing Library 1.x (com.android.billingclient.api.PurchasesUpdatedListener):
 * receives the result of a purchase flow.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(@BillingClient.BillingResponse int responseCode, List<Purchase> purchases);
}
