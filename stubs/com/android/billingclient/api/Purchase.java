package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Play Billing's purchase, made only by a test's BillingClient.setPurchase: one sku,
 * a new token, an order id from it, no signature (there is no Play key to sign with).
 */
public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    final String type;
    final String sku;
    private final String purchaseToken = UUID.randomUUID().toString();
    private final long purchaseTime = System.currentTimeMillis();
    boolean acknowledged;

    Purchase(String type, String sku) {
        this.type = type;
        this.sku = sku;
    }

    public int getPurchaseState() {
        // Always PURCHASED in this stub, while Play Billing can also report PENDING.
        return PurchaseState.PURCHASED;
    }

    public List<String> getSkus() {
        return Collections.singletonList(sku);
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getOrderId() {
        return "GPA." + purchaseToken.substring(0, 8);
    }

    public String getSignature() {
        return "";
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }
}
