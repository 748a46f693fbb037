package com.android.billingclient.api;

/** Stand-in for Play Billing's result: a BillingResponseCode. */
public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * The debug message is always empty here, unlike Play Billing's, which passes on the service's
     * message.
     */
    public String getDebugMessage() {
        return "";
    }

    @Override
    public String toString() {
        return "BillingResult(" + responseCode + ")";
    }
}
