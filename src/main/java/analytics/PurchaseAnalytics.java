package analytics;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustPlayStoreSubscription;

/**
 * Purchase analytics: an acknowledged Play Store subscription is sent to Adjust, which records
 * and verifies it.
 */
public class PurchaseAnalytics {
    /**
     * priceMicros is the price in millionths of the currency unit: 4.99 is 4990000.
     */
    public static void logPurchase(long priceMicros, String currency, String sku, String orderId,
                                   String signature, String purchaseToken, long purchaseTime) {
        AdjustPlayStoreSubscription subscription = new AdjustPlayStoreSubscription(priceMicros,
                currency, sku, orderId, signature, purchaseToken);
        // Set on its own, as the constructor takes no purchase time.
        subscription.setPurchaseTime(purchaseTime);
        Adjust.trackPlayStoreSubscription(subscription);
    }
}
