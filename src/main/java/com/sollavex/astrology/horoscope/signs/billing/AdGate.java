package com.sollavex.astrology.horoscope.signs.billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * The app-wide subscription state. It is set only by PurchaseManager, from the purchases that
 * passed its signature check, and lasts for the process.
 */
public class AdGate {
    private static volatile boolean vip;

    /**
     * Called by PurchaseManager with its verified purchase list after each query or purchase.
     */
    static void updateVerifiedPurchases(List<Purchase> verifiedPurchases) {
        vip = BillingConfig.hasValidPurchase(verifiedPurchases);
    }

    public static boolean isVip() {
        return vip;
    }

    public static boolean isSubscribed() {
        return vip;
    }

    public static boolean isAdFree() {
        return vip;
    }

    public static boolean isAdBlocked() {
        return vip;
    }

    public static boolean hasActivePurchases(List<Purchase> purchases) {
        return BillingConfig.hasValidPurchase(purchases);
    }

    public static boolean hasActivePurchase(List<Purchase> purchases) {
        return BillingConfig.hasValidPurchase(purchases);
    }

    public static boolean hasActiveSubscription(List<Purchase> purchases) {
        return BillingConfig.hasValidPurchase(purchases);
    }

    public static String getSkuIdSubsYear() {
        return BillingConfig.getSkuIdSubsYear();
    }

    public static String getSubsSku() {
        return BillingConfig.getSkuIdSubsYear();
    }

    public static CharSequence getDescription() {
        return BillingConfig.getExperienceText();
    }
}
