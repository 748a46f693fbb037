package nativegame;

import com.teltano.iap.GooglePayV2;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the game's native side of com.teltano.iap.GooglePayV2: callbacks through Game.call. */
@Implements(GooglePayV2.class)
public class ShadowGooglePayV2 {
    @Implementation
    protected static void notifyPurchaseResult(String sku, int code, String message) {
        Game.call("notifyPurchaseResult", sku, code, message);
    }

    @Implementation
    protected static void verifyPurchaseToken(String sku, String purchaseToken) {
        Game.call("verifyPurchaseToken", sku, purchaseToken);
    }

    @Implementation
    protected static void uploadSubscribeToken(String sku, String purchaseToken) {
        Game.call("uploadSubscribeToken", sku, purchaseToken);
    }

    @Implementation
    protected static void notifyRestoreFinished() {
        Game.call("notifyRestoreFinished");
    }
}
