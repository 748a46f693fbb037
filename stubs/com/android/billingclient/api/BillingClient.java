package com.android.billingclient.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import standin.Trace;

/**
 * Stand-in for Play Billing's client (library 7.x; the Play Store is not rebuilt). It answers
 * unpaid: every product asked for has plain details (see SkuDetails), a purchase flow ends as
 * cancelled by the user, and the account owns nothing, unless a test's own call to setPurchase
 * gives it a purchase. Answers come to the listeners on the main looper; what it is asked is
 * reported through standin.Trace ("billing <- ...").
 */
public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds even with no listener and without enablePendingPurchases, and ignores the
         * context. Play Billing's build throws IllegalArgumentException in those cases.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The purchases the device's account holds, for the running application (a test's own). */
    private static final List<Purchase> owned = new ArrayList<>();
    private static Application ownedBy;
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * For tests only: the account buys sku (of type SkuType.INAPP or SUBS). It owns the purchase,
     * unacknowledged, until it is consumed, and a billing flow for sku ends with it.
     */
    public static Purchase setPurchase(String skuType, String sku) {
        Purchase purchase = new Purchase(skuType, sku);
        owned().add(purchase);
        return purchase;
    }

    private static synchronized List<Purchase> owned() {
        if (ownedBy != Trace.app()) {
            owned.clear();
            ownedBy = Trace.app();
        }
        return owned;
    }

    private static Purchase findOwned(Predicate<Purchase> match) {
        for (Purchase p : owned()) {
            if (match.test(p)) return p;
        }
        return null;
    }

    public void startConnection(BillingClientStateListener listener) {
        Trace.out("billing", "startConnection()");
        // Always answers OK and never calls onBillingServiceDisconnected. Play Billing can fail
        // setup or drop the connection.
        MAIN.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        Trace.out("billing", "querySkuDetails(" + params.type + ", " + params.skus + ")");
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku));
        }
        MAIN.post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    /** The flow ends purchased only with a purchase that a test set, else cancelled. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.skuDetails.getSku();
        Purchase purchase = findOwned(p -> p.sku.equals(sku));
        Trace.out("billing", "launchBillingFlow(" + sku + ") -> " + (purchase == null ? "canceled" : "purchased"));
        int code = purchase == null ? BillingResponseCode.USER_CANCELED : BillingResponseCode.OK;
        List<Purchase> list = purchase == null ? null : Collections.singletonList(purchase);
        MAIN.post(() -> listener.onPurchasesUpdated(new BillingResult(code), list));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        Trace.out("billing", "queryPurchases(" + skuType + ")");
        List<Purchase> list = new ArrayList<>();
        for (Purchase p : owned()) {
            if (p.type.equals(skuType)) list.add(p);
        }
        MAIN.post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), list));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        Trace.out("billing", "acknowledgePurchase(" + params.purchaseToken + ")");
        Purchase purchase = findOwned(p -> p.getPurchaseToken().equals(params.purchaseToken));
        if (purchase != null) purchase.acknowledged = true;
        MAIN.post(() -> listener.onAcknowledgePurchaseResponse(new BillingResult(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED)));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        Trace.out("billing", "consume(" + params.purchaseToken + ")");
        boolean consumed = owned().remove(findOwned(p -> p.getPurchaseToken().equals(params.purchaseToken)));
        MAIN.post(() -> listener.onConsumeResponse(new BillingResult(consumed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken));
    }
}
