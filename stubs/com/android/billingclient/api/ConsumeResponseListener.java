package com.android.billingclient.api;

/** Stand-in for Play Billing's consume listener: the result and the consumed token. */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
