package com.android.billingclient.api;

import java.util.ArrayList;

/** Test only: sets the billing stand-in's package-private state, which main code leaves unpaid. */
public final class PaidBilling {

    private PaidBilling() {
    }

    /** queryPurchases(skuType) reports this purchase as owned. */
    public static void own(String skuType, Purchase purchase) {
        synchronized (BillingClient.owned) {
            if (!BillingClient.owned.containsKey(skuType)) {
                BillingClient.owned.put(skuType, new ArrayList<Purchase>());
            }
            BillingClient.owned.get(skuType).add(purchase);
        }
    }

    /** The next launched flow answers OK with this purchase, which is then owned. */
    public static void payNextFlow(Purchase purchase) {
        synchronized (BillingClient.owned) {
            BillingClient.nextPurchase = purchase;
        }
    }

    /** Back to unpaid. */
    public static void reset() {
        synchronized (BillingClient.owned) {
            BillingClient.owned.clear();
            BillingClient.nextPurchase = null;
        }
    }
}
