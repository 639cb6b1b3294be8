/*
 * Stand-in for Google Play Billing Library 1.x (com.android.billingclient.api.BillingClient), which
 * no public registry serves. Written from the app's callers (billing/PurchaseManager.kt,
 * function/BasicSubsActivity.kt). This client answers unpaid: it connects, reports subscriptions
 * supported, owns no purchases, and every purchase flow ends with USER_CANCELED and no purchases.
 * Only tests can make it answer paid, through the *ForTest hooks at the bottom.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    private static final String TAG = "BillingClient";

    /** Response codes of the billing service. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponse {
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
    }

    /** Kinds of product. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /** Features a client can ask about with isFeatureSupported. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (context == null || listener == null) {
                throw new IllegalArgumentException("Context and PurchasesUpdatedListener are required");
            }
            return new BillingClient(listener);
        }
    }

    /** Connects and reports OK on the main looper. */
    public void startConnection(final BillingClientStateListener stateListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                Log.i(TAG, "billing setup finished: OK");
                stateListener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public void endConnection() {
        ready = false;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public boolean isReady() {
        return ready;
    }

    public int isFeatureSupported(String feature) {
        if (!ready) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        return FeatureType.SUBSCRIPTIONS.equals(feature) ? BillingResponse.OK : BillingResponse.FEATURE_NOT_SUPPORTED;
    }

    /** The purchases owned for the given type: none, unless a test added some. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        }
        List<Purchase> owned = new ArrayList<>();
        synchronized (OWNED_FOR_TEST) {
            List<Purchase> list = OWNED_FOR_TEST.get(skuType);
            if (list != null) {
                owned.addAll(list);
            }
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, owned);
    }

    /**
     * Starts a purchase flow. Its result arrives through onPurchasesUpdated on the main looper:
     * USER_CANCELED with no purchases, unless a test set the purchase the next flow answers with.
     */
    public int launchBillingFlow(Activity activity, final BillingFlowParams params) {
        if (!ready) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        Log.i(TAG, "purchase flow for " + params.getSku() + " (" + params.getSkuType() + ")");
        final Purchase paid;
        synchronized (OWNED_FOR_TEST) {
            paid = nextPurchaseForTest;
            nextPurchaseForTest = null;
            if (paid != null) {
                List<Purchase> list = OWNED_FOR_TEST.get(params.getSkuType());
                if (list == null) {
                    list = new ArrayList<>();
                    OWNED_FOR_TEST.put(params.getSkuType(), list);
                }
                list.add(paid);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (paid != null) {
                    List<Purchase> purchases = new ArrayList<>();
                    purchases.add(paid);
                    listener.onPurchasesUpdated(BillingResponse.OK, purchases);
                } else {
                    Log.i(TAG, "purchase flow ended unpaid: USER_CANCELED");
                    listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
                }
            }
        });
        return BillingResponse.OK;
    }

    // ---- Test-only hooks: nothing in main code calls these. ----

    private static final Map<String, List<Purchase>> OWNED_FOR_TEST = new HashMap<>();
    private static Purchase nextPurchaseForTest;

    /** Test only: queryPurchases(skuType) reports this purchase as owned. */
    public static void addOwnedPurchaseForTest(String skuType, Purchase purchase) {
        synchronized (OWNED_FOR_TEST) {
            List<Purchase> list = OWNED_FOR_TEST.get(skuType);
            if (list == null) {
                list = new ArrayList<>();
                OWNED_FOR_TEST.put(skuType, list);
            }
            list.add(purchase);
        }
    }

    /** Test only: the next launched flow answers OK with this purchase, which is then owned. */
    public static void setNextPurchaseForTest(Purchase purchase) {
        synchronized (OWNED_FOR_TEST) {
            nextPurchaseForTest = purchase;
        }
    }

    /** Test only: back to unpaid. */
    public static void resetForTest() {
        synchronized (OWNED_FOR_TEST) {
            OWNED_FOR_TEST.clear();
            nextPurchaseForTest = null;
        }
    }
}
