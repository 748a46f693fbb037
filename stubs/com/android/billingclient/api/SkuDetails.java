package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's product details. No Play Console lists the products here, so every
 * product asked for is answered plainly: its sku, the price 0.99 USD ("$0.99",
 * 990000 micros).
 */
public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return "$0.99";
    }

    public long getPriceAmountMicros() {
        return 990000;
    }

    public String getPriceCurrencyCode() {
        return "USD";
    }
}
