/* Stand-in for Play Billing's BillingClientStateListener: told when BillingClient setup ends or the service goes away. */
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
