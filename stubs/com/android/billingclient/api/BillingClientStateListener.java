/*
 * Stand-in for Google Play Billing Library 1.x (com.android.billingclient.api.BillingClientStateListener):
 * told when BillingClient.startConnection has finished or the service went away.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(@BillingClient.BillingResponse int responseCode);

    void onBillingServiceDisconnected();
}
