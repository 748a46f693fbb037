package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing's purchase-flow listener: the purchases, null when none. */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
