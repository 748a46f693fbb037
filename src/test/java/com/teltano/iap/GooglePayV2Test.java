/*
 * Checks the GooglePayV2 billing bridge: product loading, prices, purchases, verification, consume
 * or acknowledge, and restore. Results are judged from the billing, Adjust and game lines in
 * Trace. Every test starts with startBilling, which initializes with the started activity, loads
 * three products and clears the trace. BillingClient.setPurchase registers a purchase and returns
 * it, so its token can be matched in the expected lines. In-app items wait for the game's
 * handleVerifiedToken before they are consumed or acknowledged, while the subscription is
 * acknowledged and uploaded without that call.
 */
package com.teltano.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.Purchase;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

import standin.Trace;
import support.AppTest;

public class GooglePayV2Test extends AppTest {
    /**
     * Field t holds a type code and id the product. As the tests show, coins_100 (type 0) is
     * consumed once verified, no_ads (type 1) is acknowledged but not consumed, and vip_week (type
     * 2) is a subscription.
     */
    private static final String PRODUCTS =
            "[{\"t\":0,\"id\":\"coins_100\"},{\"t\":1,\"id\":\"no_ads\"},{\"t\":2,\"id\":\"vip_week\"}]";

    /** The game's start of billing: initialize with the activity, then its products. */
    private static void startBilling() {
        GooglePayV2.initialize(startApp().get());
        GooglePayV2.loadProducts(PRODUCTS);
        // idle() runs before the trace is cleared, so product-loading lines are dropped and each
        // test sees only its own lines.
        idle();
        Trace.clear();
    }

    private static List<String> gameLines() {
        // Keeps only the lines the game receives, in the order they were recorded.
        return Trace.lines().stream().filter(l -> l.startsWith("game <- ")).collect(Collectors.toList());
    }

    @Test
    public void pricesAnswerFromTheLoadedInAppAndSubscriptionDetails() {
        startBilling();

        // vip_week is a subscription, so prices also come from subscription details; 990000 micros
        // is shown as $0.99.
        assertEquals("$0.99", GooglePayV2.getPrice("vip_week"));
        assertEquals(990000, GooglePayV2.getPriceMicro("coins_100"));
        assertEquals("USD", GooglePayV2.getCurrencyCode("coins_100"));
        // An unknown product answers null instead of throwing.
        assertEquals(null, GooglePayV2.getPrice("unknown"));
    }

    @Test
    public void unpaidFlowReachesTheGameAsCancelled() {
        startBilling();
        GooglePayV2.pay("coins_100");
        idle();

        // With no purchase set, the flow ends as cancelled: code 1 with user_canceled, and nothing
        // else reaches the game.
        assertEquals(List.of("game <- notifyPurchaseResult(coins_100, 1, user_canceled)"), gameLines());
    }

    @Test
    public void boughtItemIsConsumedOnlyOnceTheGameVerifiedIt() {
        startBilling();
        String token = BillingClient.setPurchase(SkuType.INAPP, "coins_100").getPurchaseToken();
        GooglePayV2.pay("coins_100");
        idle();
        // Before verification, the game gets only the token to check, and nothing is consumed yet.
        assertEquals(List.of("game <- verifyPurchaseToken(coins_100, " + token + ")"), gameLines());

        // Code 0 marks the token as verified, which leads to consume and a result with code 0.
        GooglePayV2.handleVerifiedToken(0, "coins_100", token);
        idle();
        assertTrue(Trace.lines().contains("billing <- consume(" + token + ")"));
        assertTrue(gameLines().contains("game <- notifyPurchaseResult(coins_100, 0, ok)"));
    }

    @Test
    public void boughtPermanentItemIsAcknowledgedOnceVerified() {
        startBilling();
        String token = BillingClient.setPurchase(SkuType.INAPP, "no_ads").getPurchaseToken();
        GooglePayV2.pay("no_ads");
        idle();
        GooglePayV2.handleVerifiedToken(0, "no_ads", token);
        idle();

        assertTrue(Trace.lines().contains("billing <- acknowledgePurchase(" + token + ")"));
        // A type 1 item is acknowledged and never consumed.
        assertFalse(Trace.lines().contains("billing <- consume(" + token + ")"));
        assertTrue(gameLines().contains("game <- notifyPurchaseResult(no_ads, 0, ok)"));
    }

    @Test
    public void failedVerificationIsReportedWithItsMessageAndNothingIsConsumed() {
        startBilling();
        String token = BillingClient.setPurchase(SkuType.INAPP, "coins_100").getPurchaseToken();
        GooglePayV2.pay("coins_100");
        idle();
        // Code -1 marks failed verification: the game gets code 1 with verify_illegal_token, and
        // the purchase stays unconsumed.
        GooglePayV2.handleVerifiedToken(-1, "coins_100", token);
        idle();

        assertTrue(gameLines().contains("game <- notifyPurchaseResult(coins_100, 1, verify_illegal_token)"));
        assertFalse(Trace.lines().contains("billing <- consume(" + token + ")"));
    }

    @Test
    public void boughtSubscriptionIsAcknowledgedLoggedAndItsTokenUploaded() {
        startBilling();
        Purchase purchase = BillingClient.setPurchase(SkuType.SUBS, "vip_week");
        String token = purchase.getPurchaseToken();
        GooglePayV2.pay("vip_week");
        // No handleVerifiedToken call is needed here. The subscription is acknowledged and tracked
        // with Adjust using price micros, currency, order id, token and purchase time.
        idle();

        assertTrue(Trace.lines().contains("billing <- acknowledgePurchase(" + token + ")"));
        assertTrue(Trace.lines().contains("adjust <- trackPlayStoreSubscription(vip_week, 990000 USD, "
                + purchase.getOrderId() + ", " + token + ", " + purchase.getPurchaseTime() + ")"));
        // The success result reaches the game before the token upload.
        assertEquals(List.of("game <- notifyPurchaseResult(vip_week, 0, ok)",
                "game <- uploadSubscribeToken(vip_week, " + token + ")"), gameLines());
    }

    @Test
    public void restoreHandsTheOwnedItemToTheGameThenFinishes() {
        startBilling();
        String token = BillingClient.setPurchase(SkuType.INAPP, "coins_100").getPurchaseToken();
        // Restore passes an owned in-app item's token to the game for verification, then reports
        // the restore finished.
        GooglePayV2.restore();
        idle();

        assertEquals(List.of("game <- verifyPurchaseToken(coins_100, " + token + ")",
                "game <- notifyRestoreFinished()"), gameLines());
    }

    @Test
    public void restoreReportsAnAcknowledgedSubscriptionAsBoughtAgain() {
        startBilling();
        String token = BillingClient.setPurchase(SkuType.SUBS, "vip_week").getPurchaseToken();
        GooglePayV2.pay("vip_week");
        idle();
        // Clearing after the first purchase leaves only the restore's lines.
        Trace.clear();
        GooglePayV2.restore();
        idle();

        // An already acknowledged subscription is not acknowledged again, but it is still reported
        // as bought and uploaded before the restore finishes.
        assertFalse(Trace.lines().contains("billing <- acknowledgePurchase(" + token + ")"));
        assertEquals(List.of("game <- notifyPurchaseResult(vip_week, 0, ok)",
                "game <- uploadSubscribeToken(vip_week, " + token + ")", "game <- notifyRestoreFinished()"), gameLines());
    }
}
