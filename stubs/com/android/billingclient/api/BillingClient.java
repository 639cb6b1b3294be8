/*
 * Stand-in for Google Play Billing Library 1.x (com.android.billingclient.api.BillingClient), which
 * no public registry serves. Written from the app's callers (billing/PurchaseManager.kt,
 * function/BasicSubsActivity.kt). This client answers unpaid: it connects, reports subscriptions
 * supported, owns no purchases, and every purchase flow ends with USER_CANCELED and no purchases.
 * Nothing public here makes it answer paid: only test code in this package (src/test) may fill
 * its package-private owned purchases and next answer.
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

    /** Owned purchases by SKU type, and the purchase the next flow answers with: empty here. */
    static final Map<String, List<Purchase>> owned = new HashMap<>();
    static Purchase nextPurchase;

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

    /** The purchases owned for the given type. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        }
        List<Purchase> purchases = new ArrayList<>();
        synchronized (owned) {
            List<Purchase> list = owned.get(skuType);
            if (list != null) {
                purchases.addAll(list);
            }
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, purchases);
    }

    /**
     * Starts a purchase flow. Its result arrives through onPurchasesUpdated on the main looper:
     * OK with nextPurchase, which is then owned, or USER_CANCELED with no purchases when there is none.
     */
    public int launchBillingFlow(Activity activity, final BillingFlowParams params) {
        if (!ready) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        Log.i(TAG, "purchase flow for " + params.getSku() + " (" + params.getSkuType() + ")");
        final Purchase paid;
        synchronized (owned) {
            paid = nextPurchase;
            nextPurchase = null;
            if (paid != null) {
                if (!owned.containsKey(params.getSkuType())) {
                    owned.put(params.getSkuType(), new ArrayList<Purchase>());
                }
                owned.get(params.getSkuType()).add(paid);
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
}
