package nativegame;

import com.teltano.ad.AdProvider;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's native side of com.teltano.ad.AdProvider: ad type 1 is the rewarded
 * ad, any other type an interstitial; callbacks are reported through Game.call.
 */
@Implements(AdProvider.class)
public class ShadowAdProvider {
    @Implementation
    protected static boolean isRewardAd(int adType) {
        return adType == 1;
    }

    @Implementation
    protected static void onRewardAdStarted() {
        Game.call("onRewardAdStarted");
    }

    @Implementation
    protected static void onRewardAdShowing() {
        Game.call("onRewardAdShowing");
    }

    @Implementation
    protected static void onRewardAdCompleted() {
        Game.call("onRewardAdCompleted");
    }

    @Implementation
    protected static void onRewardAdClosed() {
        Game.call("onRewardAdClosed");
    }

    @Implementation
    protected static void onRewardAdFailed() {
        Game.call("onRewardAdFailed");
    }

    @Implementation
    protected static void onInterstitialClosed() {
        Game.call("onInterstitialClosed");
    }

    @Implementation
    protected static void onInterstitialShowing() {
        Game.call("onInterstitialShowing");
    }
}
