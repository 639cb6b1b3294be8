package com.sollavex.astrology.horoscope.signs.billing;

import com.android.billingclient.api.Purchase;
import com.sollavex.astrology.horoscope.signs.LeApplication;
import com.sollavex.astrology.horoscope.signs.R;

import java.util.Arrays;
import java.util.List;

/**
 * The app's subscription SKUs and the checks that decide whether a list of purchases, as
 * PurchaseManager hands it out after the signature check, holds one of them.
 */
public class BillingConfig {
    public static final String SKU_ID_SUBS_YEAR = "subs_year";
    public static final String SKU_ID_SUBS_MONTH = "subs_month";
    public static final String SKU_ID_SUBS_MONTH_DISCOUNT = "subs_month_discount";
    public static final String SKU_ID_SUBS_YEAR_TESTFOUR = "subs_year_testfour";
    public static final String SKU_ID_SUBS_MONTH_TESTFOUR = "subs_month_testfour";
    public static final String SKU_ID_SUBS_YEAR_TESTFIVE = "subs_year_testfive";
    public static final String SKU_ID_SUBS_MONTH_TESTFIVE = "subs_month_testfive";
    public static final String SKU_ID_SUBS_YEAR_TESTSIX = "subs_year_testsix";
    public static final String SKU_ID_SUBS_MONTH_TESTSIX = "subs_month_testsix";

    private static final List<String> SUBS_SKUS = Arrays.asList(SKU_ID_SUBS_YEAR, SKU_ID_SUBS_MONTH,
            SKU_ID_SUBS_MONTH_DISCOUNT, SKU_ID_SUBS_YEAR_TESTFOUR, SKU_ID_SUBS_MONTH_TESTFOUR,
            SKU_ID_SUBS_YEAR_TESTFIVE, SKU_ID_SUBS_MONTH_TESTFIVE, SKU_ID_SUBS_YEAR_TESTSIX,
            SKU_ID_SUBS_MONTH_TESTSIX);

    public static String getSkuIdSubsYear() {
        return SKU_ID_SUBS_YEAR;
    }

    /**
     * The trial and price terms of the yearly subscription.
     */
    public static CharSequence getExperienceText() {
        return LeApplication.getInstance().getText(R.string.subs_experience_text);
    }

    /**
     * True when the list holds a purchase of one of the subscription SKUs. A null list holds none.
     */
    public static boolean hasValidPurchase(List<Purchase> purchases) {
        if (purchases == null) {
            return false;
        }
        for (Purchase purchase : purchases) {
            if (purchase != null && SUBS_SKUS.contains(purchase.getSku())) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasPurchase(List<Purchase> purchases) {
        return hasValidPurchase(purchases);
    }

    public static boolean isSubscribed(List<Purchase> purchases) {
        return hasValidPurchase(purchases);
    }
}
