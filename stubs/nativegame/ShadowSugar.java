package nativegame;

import com.teltano.sugar.Sugar;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's native side of com.teltano.sugar.Sugar (a Robolectric shadow of its
 * native methods): callbacks are reported through Game.call, getters answer the plain values the
 * README lists.
 */
@Implements(Sugar.class)
public class ShadowSugar {
    @Implementation
    protected static boolean isMusicOn() {
        return true;
    }

    @Implementation
    protected static int getUserId() {
        return 10001;
    }

    @Implementation
    protected static String getPrivacyUrl() {
        return "https://carmatch.example/privacy";
    }

    @Implementation
    protected static String getUserToken() {
        return "user-token-10001";
    }

    @Implementation
    protected static boolean isInstallReferrerReported() {
        return false;
    }

    @Implementation
    protected static boolean shouldReportFacebook(String eventName) {
        return true;
    }

    @Implementation
    protected static void trackFirebaseAnalyticsId() {
        Game.call("trackFirebaseAnalyticsId");
    }

    @Implementation
    protected static void openUrl(String url) {
        Game.call("openUrl", url);
    }

    @Implementation
    protected static void reportInstallReferrer(String referrer) {
        Game.call("reportInstallReferrer", referrer);
    }

    @Implementation
    protected static void onImagePicked(String data, int quality) {
        Game.call("onImagePicked", data, quality);
    }

    @Implementation
    protected static void onFacebookSignInRsp(String id, String displayName, String email, String photoUrl) {
        Game.call("onFacebookSignInRsp", id, displayName, email, photoUrl);
    }

    @Implementation
    protected static void onGoogleSignInRsp(String id, String displayName, String email, String pictureUrl) {
        Game.call("onGoogleSignInRsp", id, displayName, email, pictureUrl);
    }

    @Implementation
    protected static void trackFirebaseToken(String token) {
        Game.call("trackFirebaseToken", token);
    }

    @Implementation
    protected static void onImageSaved(int status) {
        Game.call("onImageSaved", status);
    }

    @Implementation
    protected static int getIapItemType(String key) {
        return 0;
    }

    @Implementation
    protected static String[] getIapItems() {
        return new String[0];
    }

    /** The game's Adjust token for an event: "adj_" and the name in lower case. */
    @Implementation
    protected static String getAdjustEventToken(String eventName) {
        return "adj_" + eventName.toLowerCase(java.util.Locale.ROOT);
    }

    @Implementation
    protected static void onIapRestoreFinish() {
        Game.call("onIapRestoreFinish");
    }

    @Implementation
    protected static void onPayResult(String itemId, boolean success, int code, String message) {
        Game.call("onPayResult", itemId, success, code, message);
    }

    @Implementation
    protected static void reportSNEvent(String event) {
        Game.call("reportSNEvent", event);
    }

    @Implementation
    protected static void reportSNEventWithParams(String event, String paramsJson) {
        Game.call("reportSNEventWithParams", event, paramsJson);
    }
}
