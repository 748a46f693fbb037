package com.adjust.sdk;

/** Stand-in for Adjust's Play Store subscription record: price in micros, product and purchase. */
public class AdjustPlayStoreSubscription {
    final long price;
    final String currency;
    final String sku;
    final String orderId;
    final String signature;
    final String purchaseToken;
    long purchaseTime;

    public AdjustPlayStoreSubscription(long price, String currency, String sku, String orderId,
                                       String signature, String purchaseToken) {
        this.price = price;
        this.currency = currency;
        this.sku = sku;
        this.orderId = orderId;
        this.signature = signature;
        this.purchaseToken = purchaseToken;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    @Override
    public String toString() {
        return sku + ", " + price + " " + currency + ", " + orderId + ", " + purchaseToken + ", " + purchaseTime;
    }
}
