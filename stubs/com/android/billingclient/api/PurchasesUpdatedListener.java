/* Stand-in for Play Billing's PurchasesUpdatedListener: told the outcome of a billing flow. */
package com.android.billingclient.api;

import android.support.annotation.Nullable;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases);
}
