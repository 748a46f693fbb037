/*
 * Wraps the Play Billing client in one shared instance that native game code drives through static
 * entry points: product setup from JSON, purchase, restore and price lookups. Every billing
 * operation passes through runWhenUiReady, which moves to the UI thread and then either runs at
 * once or queues the task and starts a connection. The queue is drained when setup finishes. A
 * bought item that is a subscription is acknowledged directly; any other item is held in purchases
 * and sent to verifyPurchaseToken, and handleVerifiedToken later consumes or acknowledges it.
 * Outcomes return to native code on the game thread as code 0 or 1 plus a message string.
 * initialize must be called first, and loadProducts fills the product table that every lookup
 * reads.
 */
package com.teltano.iap;

import base.BaseGameActivity;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.teltano.sugar.SugarActivity;

import analytics.PurchaseAnalytics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayV2 {
    /**
     * Held weakly, so isInitialized treats a collected activity as not initialized and the thread
     * helpers drop their actions.
     */
    private final WeakReference<SugarActivity> activityRef;
    private final BillingClient billingClient;
    /**
     * connecting stops a second startConnection while one is in flight; connected decides in
     * runWhenConnected whether a task runs now or waits.
     */
    private boolean connecting = false;
    private boolean connected = false;
    /**
     * Counts outstanding restore queries: set to 2 by queryOwnedPurchases, lowered once per
     * callback; doRestore refuses to start while it is above 0.
     */
    private int restoringCount = 0;
    private List<ProductInfo> products;
    /**
     * Detail caches, each replaced as a whole by its query callback; findSkuDetails searches
     * inAppDetails before subsDetails.
     */
    private List<SkuDetails> subsDetails;
    private List<SkuDetails> inAppDetails;
    /**
     * Purchases waiting for server verification, added by addPurchase and removed in
     * onTokenVerified once matched by sku and token.
     */
    private List<Purchase> purchases;
    /**
     * Sku of the billing flow just launched; onPurchasesUpdated uses it to report a failure and
     * clears it in both branches.
     */
    private String pendingSku;

    /**
     * Tasks waiting for a connection; they run in insertion order on the UI thread after setup,
     * then the list is cleared.
     */
    private final ArrayList<Runnable> pendingTasks = new ArrayList<>();
    /**
     * Response codes missing from this map are reported as "unknown" by getErrorMessage.
     */
    private final Map<Integer, String> errorMessages = new HashMap<>();

    /**
     * One entry of the loadProducts JSON: sku from "id", type from "t".
     */
    private static class ProductInfo {
        String sku;
        // 消耗品为 0
        // 持久性为 1
        // 订阅为 2
        int type;
    }

    /**
     * Every log call in the class ends here, so its message strings are still built but go
     * nowhere.
     */
    private static void log(String message) {
        // Logging is disabled.
    }

    private static GooglePayV2 instance;

    /**
     * Every purchase update from the client is routed to onPurchasesUpdated, and connecting starts
     * at once, before the message map is filled.
     */
    private GooglePayV2(SugarActivity activity) {
        activityRef = new WeakReference<>(activity);
        billingClient = BillingClient.newBuilder(activity)
            .enablePendingPurchases()
            .setListener(this::onPurchasesUpdated)
            .build();
        connectBilling();

        errorMessages.put(BillingResponseCode.SERVICE_TIMEOUT, "service_timeout");
        errorMessages.put(BillingResponseCode.FEATURE_NOT_SUPPORTED, "feature_not_supported");
        errorMessages.put(BillingResponseCode.SERVICE_DISCONNECTED, "service_disconnected");
        errorMessages.put(BillingResponseCode.OK, "ok");
        errorMessages.put(BillingResponseCode.USER_CANCELED, "user_canceled");
        errorMessages.put(BillingResponseCode.SERVICE_UNAVAILABLE, "service_unavailable");
        errorMessages.put(BillingResponseCode.BILLING_UNAVAILABLE, "billing_unavailable");
        errorMessages.put(BillingResponseCode.ITEM_UNAVAILABLE, "item_unavailable");
        errorMessages.put(BillingResponseCode.DEVELOPER_ERROR, "developer_error");
        errorMessages.put(BillingResponseCode.ERROR, "error");
        errorMessages.put(BillingResponseCode.ITEM_ALREADY_OWNED, "item_already_owned");
        errorMessages.put(BillingResponseCode.ITEM_NOT_OWNED, "item_not_owned");
    }

    /**
     * Each public static entry checks this first and returns null, 0 or nothing when it fails.
     */
    private static boolean isInitialized() {
        return instance != null && instance.activityRef.get() != null;
    }

    /**
     * A different activity replaces the instance and builds a new client; calling again with the
     * same activity keeps the existing one.
     */
    public static void initialize(SugarActivity activity) {
        if (instance != null && instance.activityRef.get() != activity) {
            instance = null;
        }
        if (instance == null) {
            instance = new GooglePayV2(activity);
        }
    }

    /**
     * Returning while a connection is in progress lets many runWhenConnected calls share one
     * startConnection.
     */
    private void connectBilling() {
        if (connecting) {
            log("Still in connecting, ignore");
            return;
        }
        connecting = true;

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // Clearing both flags means the next runWhenConnected queues its task and
                // reconnects.
                connected = false;
                connecting = false;

                log("onBillingServiceDisconnected");
            }

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                log("onBillingSetupFinished:" + billingResult.getResponseCode());
                // connected is set whatever the response code, so queued tasks run even when setup
                // reported an error.
                connected = true;
                connecting = false;

                // Queued tasks were created to run on the UI thread, so the queue is drained there
                // as well.
                runOnUiThread(this::runPendingTasks);
            }

            // A task that calls runWhenConnected now sees connected as true and runs at once, so
            // nothing is added to the list during the loop.
            private void runPendingTasks() {
                for (Runnable t : pendingTasks) {
                    t.run();
                }
                pendingTasks.clear();
            }
        });
    }

    private void runOnUiThread(Runnable action) {
        // The same object is read as an Activity here and as a BaseGameActivity in runOnGameThread;
        // when it is gone the action is silently dropped.
        Activity activity = activityRef.get();
        if (activity == null) return;
        activity.runOnUiThread(action);
    }

    /**
     * Native callbacks are posted through here; they are dropped if the activity is gone.
     */
    private void runOnGameThread(Runnable action) {
        BaseGameActivity runner = activityRef.get();
        if (runner == null) return;
        runner.runOnGameThread(action);
    }

    /**
     * Two steps: first onto the UI thread, then wait for a connection, so the queue is only
     * touched from the UI thread.
     */
    private void runWhenUiReady(Runnable action) {
        runOnUiThread(() -> runWhenConnected(action));
    }

    private void runWhenConnected(Runnable action) {
        if (connected) {
            action.run();
        } else {
            pendingTasks.add(action);
            connectBilling();
        }
    }

    /**
     * Replaces the product table and preloads details for both types once connected, so getPrice
     * can answer from the cache.
     */
    public void setProducts(List<ProductInfo> products) {
        this.products = products;
        // 预加载
        runWhenUiReady(this::loadAllSkuDetails);
    }

    /**
     * Expects an array such as [{"id":"gem","t":0},{"id":"vip","t":2}], which gives one consumable
     * and one subscription. A malformed entry throws before setProducts, so the previous table
     * stays in place.
     */
    public static void loadProducts(String json) {
        if (!isInitialized()) {
            log("Not initialized");
            return;
        }

        log("loadProducts");

        try {
            JSONArray arr = new JSONArray(json);
            List<ProductInfo> infos = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);

                ProductInfo info = new ProductInfo();
                info.type = obj.getInt("t");
                info.sku = obj.getString("id");

                infos.add(info);
            }
            instance.setProducts(infos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the result of verifyPurchaseToken; status 0 means verified, and any other value is
     * turned into a message by getVerifyErrorMessage.
     */
    public static void handleVerifiedToken(int status, String sku, String purchaseToken) {
        if (!isInitialized()) {
            log("Not initialized");
            return;
        }

        instance.onTokenVerified(status, sku, purchaseToken);
    }

    /**
     * Returns at once; the outcome arrives later through notifyPurchaseResult.
     */
    public static void pay(String sku) {
        if (!isInitialized()) {
            log("Not initialized");
            return;
        }

        instance.runWhenUiReady(() -> doPay(sku));
    }

    public static void restore() {
        if (!isInitialized()) {
            log("Not initialized");
            return;
        }

        instance.runWhenUiReady(GooglePayV2::doRestoreStatic);
    }

    /**
     * Reads only the cached details and never queries, so it returns null until preloading has
     * finished or when the sku is unknown.
     */
    public static String getPrice(String sku) {
        if (!isInitialized()) {
            log("Not initialized");
            return null;
        }

        SkuDetails details = instance.findSkuDetails(sku);
        if (details == null) return null;
        return details.getPrice();
    }

    /**
     * Amount in micro-units, for example 990000 for a price of 0.99; 0 means not initialized or
     * not cached.
     */
    public static long getPriceMicro(String sku) {
        if (!isInitialized()) {
            log("Not initialized");
            return 0;
        }

        SkuDetails details = instance.findSkuDetails(sku);
        if (details == null) return 0;
        return details.getPriceAmountMicros();
    }

    public static String getCurrencyCode(String sku) {
        if (!isInitialized()) {
            log("Not initialized");
            return null;
        }

        SkuDetails details = instance.findSkuDetails(sku);
        if (details == null) return null;
        return details.getPriceCurrencyCode();
    }

    private static void doPay(String sku) {
        instance.launchPurchase(sku);
    }

    private static void notifyPurchaseResultSafe(String sku, int code, String message) {
        notifyPurchaseResult(sku, code, message);
    }

    /**
     * Used for already acknowledged purchases found during restore: it reports success for every
     * type and also uploads the token for subscriptions.
     */
    private static void notifyPurchaseSuccess(String sku, ProductInfo info, Purchase p) {
        notifyPurchaseResult(sku, 0, "ok");
        if (info.type == 2) {
            // 通知服务器
            uploadSubscribeToken(sku, p.getPurchaseToken());
        }
    }

    private static void uploadSubscribeTokenFor(String sku, Purchase p) {
        uploadSubscribeToken(sku, p.getPurchaseToken());
    }

    private static void doRestoreStatic() {
        instance.doRestore();
    }

    /**
     * Implemented in native code; calls from this class pass code 0 for success and 1 for failure.
     */
    private static native void notifyPurchaseResult(String sku, int code, String message);

    /**
     * The answer comes back through handleVerifiedToken with the same sku and token.
     */
    private static native void verifyPurchaseToken(String sku, String purchaseToken);
    private static native void uploadSubscribeToken(String sku, String purchaseToken);
    /**
     * Called once, after both restore queries have answered.
     */
    private static native void notifyRestoreFinished();

    /**
     * On OK, only purchases in the PURCHASED state move on, so pending ones get no result here.
     * Success is reported later, after verification or acknowledgement. Any other code reports a
     * failure for pendingSku; for example USER_CANCELED gives "user_canceled".
     */
    private void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        if (billingResult.getResponseCode() == BillingResponseCode.OK && list != null) {
            for (Purchase p : list) {
                if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    handleUnacknowledged(p);
                }
            }

            pendingSku = null;
        } else {
            log("onPurchasesUpdated:" + billingResult.getDebugMessage());
            if (pendingSku != null) {
                postResult(pendingSku, 1, getErrorMessage(billingResult.getResponseCode()));
                pendingSku = null;
            }
        }
    }

    /**
     * The guard only covers the query phase: restoringCount is still 0 until queryOwnedPurchases
     * runs.
     */
    private void doRestore() {
        if (restoringCount > 0) {
            log("Still in restoring");
            return;
        }

        runWhenUiReady(this::queryOwnedPurchases);
    }

    /**
     * Maps the server's verification status to a message; any status not listed falls back to
     * "verify_unknown".
     */
    private String getVerifyErrorMessage(int code) {
        String message = "verify_unknown";
        switch (code) {
            case -1:
                message = "verify_illegal_token";
                break;
            case -2:
                message = "verify_network_error";
                break;
            case -3:
                message = "verify_unknown_server_error";
                break;
            case 400:
                message = "verify_params_error";
                break;
            case 40001001:
                message = "verify_purchase_unauthorized";
                break;
            case 40001002:
                message = "verify_invalid_product";
                break;
            case 40001003:
                message = "verify_user_attacking";
                break;
            case 40001004:
                message = "verify_get_product_fail";
                break;
            case 40001005:
                message = "verify_invalid_value";
                break;
            case 401:
                message = "verify_unauthorized";
                break;
            case 403:
                message = "verify_forbidden";
                break;
        }
        return message;
    }

    private void postResult(String sku, int code, String message) {
        runOnGameThread(() -> notifyPurchaseResultSafe(sku, code, message));
    }

    /**
     * An unknown sku counts as not a subscription, so getSkuDetailsAsync queries it as in-app.
     */
    private boolean isSubscription(String sku) {
        for (ProductInfo info : products) {
            if (info.sku.equals(sku)) {
                return info.type == 2;
            }
        }
        return false;
    }

    /**
     * pay already went through runWhenUiReady, so this adds a second UI hop and checks the
     * connection again.
     */
    private void launchPurchase(String sku) {
        runWhenUiReady(() -> queryDetailsThenPurchase(sku));
    }

    private void queryDetailsThenPurchase(String sku) {
        getSkuDetailsAsync(sku, details -> onDetailsForPurchase(sku, details));
    }

    /**
     * When no details can be found, the failure is reported as "item_unavailable" and no billing
     * flow starts.
     */
    private void onDetailsForPurchase(String sku, SkuDetails details) {
        if (details != null) {
            startBillingFlow(sku, details);
        } else {
            postResult(sku, 1, "item_unavailable");
        }
    }

    private void startBillingFlow(String sku, SkuDetails details) {
        // Set before launching so that a failed or cancelled flow can be reported against this
        // sku.
        pendingSku = sku;

        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(details).build();

        billingClient.launchBillingFlow(activityRef.get(), params
        );
    }

    private void queryOwnedPurchases() {
        // 订阅和普通物品分别查询
        restoringCount = 2;

        final PurchasesResponseListener purchasesResponseListener = this::onRestoreQueryResult;
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, purchasesResponseListener);
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, purchasesResponseListener);
    }

    /**
     * Each callback lowers the counter whatever its code. For example, if INAPP returns OK and
     * SUBS returns an error, the counter goes 2 to 1 to 0 and notifyRestoreFinished still fires
     * once.
     */
    private void onRestoreQueryResult(BillingResult billingResult, List<Purchase> list) {
        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
            for (Purchase p : list) {
                handlePurchase(p);
            }
        }

        restoringCount--;
        if (restoringCount == 0) {
            runOnGameThread(GooglePayV2::notifyRestoreFinished);
        }
    }

    /**
     * An unacknowledged purchase goes through verification or acknowledgement as if new; an
     * acknowledged one is reported as a success at once. Only the first sku is used, and unknown
     * skus are skipped without a result.
     */
    private void handlePurchase(Purchase purchase) {
        if (!purchase.isAcknowledged()) {
            handleUnacknowledged(purchase);
        } else {
            String sku = purchase.getSkus().get(0);
            ProductInfo info = findProduct(sku);
            if (info == null) return;
            runOnGameThread(() -> notifyPurchaseSuccess(sku, info, purchase));
        }
    }

    private void handleUnacknowledged(Purchase purchase) {
        // Only the first sku is read, and a sku missing from the product table is dropped without
        // any result being reported.
        String sku = purchase.getSkus().get(0);

        ProductInfo info = findProduct(sku);

        if (info == null) return;

        // 订阅直接确认，其他商品先向服务器验证
        if (info.type == 2) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                billingResult -> onAcknowledged(sku, purchase, billingResult));
        } else {
            addPurchase(purchase);
        }
    }

    /**
     * The purchase is stored so that onTokenVerified can find the Purchase object again from the
     * sku and token the server returns.
     */
    private void addPurchase(Purchase purchase) {
        String sku = purchase.getSkus().get(0);
        ProductInfo info = findProduct(sku);
        if (info == null) return;

        if (purchases == null) {
            purchases = new ArrayList<>();
        }

        purchases.add(purchase);

        // verify the purchase token
        verifyPurchaseToken(sku, purchase.getPurchaseToken());
    }

    /**
     * After verification, type 0 is consumed so it can be bought again and type 1 is acknowledged.
     * An unmatched sku or token returns early and reports nothing. The entry is removed from
     * purchases whatever the status.
     */
    private void onTokenVerified(int status, String sku, String purchaseToken) {
        ProductInfo info = findProduct(sku);
        if (info == null) return;

        Purchase purchase = findPurchase(sku, purchaseToken);
        if (purchase == null) return;

        if (status == 0) {
            // 消耗品
            if (info.type == 0) {
                ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

                billingClient.consumeAsync(consumeParams, (billingResult, token) -> onConsumed(sku, billingResult, token));
            } else {
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchaseToken)
                    .build();

                billingClient.acknowledgePurchase(params, billingResult -> onAcknowledgeResult(sku, billingResult));
            }
        } else {
            // 验证失败
            postResult(sku, 1, getVerifyErrorMessage(status));
        }

        purchases.remove(purchase);
    }

    /**
     * Matches both sku and token, since several purchases of one sku can be waiting at the same
     * time.
     */
    private Purchase findPurchase(String sku, String token) {
        if (purchases == null) return null;

        for (Purchase p : purchases) {
            if (p.getSkus().get(0).equals(sku)
                && p.getPurchaseToken().equals(token)) {
                return p;
            }
        }
        return null;
    }

    /**
     * Status is 0 only for OK; the message comes from the same map, so a success sends "ok".
     */
    private void onConsumed(String sku, BillingResult billingResult, String purchaseToken) {
        log("consume result:" + billingResult);
        int code = billingResult.getResponseCode();
        int status = 1;
        if (code == BillingResponseCode.OK) {
            status = 0;
        }
        postResult(sku, status, getErrorMessage(code));
    }

    /**
     * Subscription path. On success the analytics call reads the cached price, which gives 0 and
     * null when details are not cached. The token upload is then posted to the game thread.
     */
    private void onAcknowledged(String sku, Purchase p, BillingResult billingResult) {
        log("acknowledge result:" + billingResult);
        int code = billingResult.getResponseCode();
        int status = 1;
        if (code == BillingResponseCode.OK) {
            status = 0;
        }
        postResult(sku, status, getErrorMessage(code));

        if (status == 0) {
            // 订阅，向服务器通知
            PurchaseAnalytics.logPurchase(getPriceMicro(sku), getCurrencyCode(sku),
                sku, p.getOrderId(), p.getSignature(), p.getPurchaseToken(), p.getPurchaseTime());
            runOnGameThread(() -> uploadSubscribeTokenFor(sku, p));
        }
    }

    /**
     * Non-consumable path after verification; it reports the result but uploads nothing.
     */
    private void onAcknowledgeResult(String sku, BillingResult billingResult) {
        log("acknowledge result:" + billingResult);
        int code = billingResult.getResponseCode();
        int status = 1;
        if (code == BillingResponseCode.OK) {
            status = 0;
        }
        postResult(sku, status, getErrorMessage(code));
    }

    /**
     * Linear search; with duplicate skus the first entry wins.
     */
    private ProductInfo findProduct(String sku) {
        if (products == null) return null;

        for (ProductInfo info : products) {
            if (info.sku.equals(sku)) return info;
        }
        return null;
    }

    private String getErrorMessage(int code) {
        if (errorMessages.containsKey(code)) {
            return errorMessages.get(code);
        }

        return "unknown";
    }

    /**
     * Two independent queries with no follow-up action; each fills its own cache.
     */
    private void loadAllSkuDetails() {
        querySkuDetailsInApp(null);
        querySubsSkuDetails(null);
    }

    /**
     * Sends only type 2 skus; its result replaces subsDetails.
     */
    private void querySubsSkuDetails(Runnable action) {
        List<String> skuList = new ArrayList<>();
        for (ProductInfo info : products) {
            if (info.type == 2) {
                skuList.add(info.sku);
            }
        }

        SkuDetailsParams params = SkuDetailsParams.newBuilder()
            .setSkusList(skuList)
            .setType(BillingClient.SkuType.SUBS)
            .build();

        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> onSubsSkuDetails(action, billingResult, skuDetailsList));
    }

    /**
     * The list is stored even when the query failed, and the action runs afterwards, so it
     * searches the new cache.
     */
    private void onSubsSkuDetails(Runnable action, BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        log("loadSubsSkuDetails => " + billingResult.getResponseCode());
        log("" + skuDetailsList);

        subsDetails = skuDetailsList;

        if (action != null) {
            action.run();
        }
    }

    /**
     * Types 0 and 1 are both queried as INAPP.
     */
    private void querySkuDetailsInApp(Runnable action) {
        List<String> skuList = new ArrayList<>();
        for (ProductInfo info : products) {
            if (info.type != 2) {
                skuList.add(info.sku);
            }
        }

        SkuDetailsParams params = SkuDetailsParams.newBuilder()
            .setSkusList(skuList)
            .setType(BillingClient.SkuType.INAPP)
            .build();

        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> onInAppSkuDetails(action, billingResult, skuDetailsList));
    }

    private void onInAppSkuDetails(Runnable action, BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        log("loadInAppSkuDetails => " + billingResult.getResponseCode());
        log("" + skuDetailsList);

        // Replaces the whole in-app cache, so a sku missing from this answer is no longer found by
        // findSkuDetails.
        inAppDetails = skuDetailsList;

        if (action != null) {
            action.run();
        }
    }

    /**
     * In-app details are searched first, then subscriptions; null when neither cache has the sku.
     */
    private SkuDetails findSkuDetails(String sku) {
        SkuDetails details = findSkuDetailsIn(inAppDetails, sku);
        if (details != null) return details;

        return findSkuDetailsIn(subsDetails, sku);
    }

    private SkuDetails findSkuDetailsIn(List<SkuDetails> list, String sku) {
        if (list == null) return null;

        for (SkuDetails details : list) {
            if (details.getSku().equals(sku)) return details;
        }
        return null;
    }

    /**
     * A cached hit answers synchronously. Otherwise the whole type is queried again and searched
     * once more; the listener gets null if the sku is still missing, which onDetailsForPurchase
     * reports as "item_unavailable".
     */
    private void getSkuDetailsAsync(String sku, Consumer<SkuDetails> listener) {
        // 查已缓存数据
        SkuDetails details = findSkuDetails(sku);
        if (details != null) {
            listener.accept(details);
            return;
        }

        boolean isSubs = isSubscription(sku);
        if (isSubs) {
            querySubsSkuDetails(() -> deliverSubsDetails(listener, sku));
        } else {
            querySkuDetailsInApp(() -> deliverInAppDetails(listener, sku));
        }
    }

    /**
     * Searches both caches, not only the in-app one that was just refreshed.
     */
    private void deliverInAppDetails(Consumer<SkuDetails> listener, String sku) {
        listener.accept(findSkuDetails(sku));
    }

    private void deliverSubsDetails(Consumer<SkuDetails> listener, String sku) {
        listener.accept(findSkuDetails(sku));
    }
}
