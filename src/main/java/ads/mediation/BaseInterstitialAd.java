/*
 * Base class for interstitial ads. A static factory picks a concrete subclass from the configured
 * platform code. The inner eventListener takes load, display, click, hide and failure callbacks,
 * writes superclass fields such as adId, extraInfo, status, displayCalled and showTime, forwards
 * each event to an optional InterstitialAdListener and reports it to AdEventLogger. show detaches
 * the ad from lifecycle observation and starts a ten-second display check; a display, hide or
 * display failure reattaches it and cancels the check. If the check fires before any display is
 * reported, a helper activity is started to close the ad screen and the listener gets a display
 * failure.
 */
package ads.mediation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adsdk.android.ads.FullScreenAdHelperActivity;
import com.safedk.android.utils.Logger;

import sdk.AdConfig;
import base.BaseAd;
import core.AdCallback;
import core.AdLifecycle;
import core.AdLifecycleObserver;
import ad.revenue.AdLog;
import ad.revenue.ConsentConfig;
import ad.revenue.AdEventLogger;

public abstract class BaseInterstitialAd extends BaseAd implements AdLifecycleObserver {
    /**
     * Optional; every callback checks it for null, so events that arrive before setListener are
     * only logged.
     */
    private InterstitialAdListener listener;
    protected boolean autoLoad = true;
    /**
     * When true, onLoadFailed still sets status and logs the event but skips the listener;
     * loadWithPlacement resets it to false.
     */
    protected boolean suppressLoadFailure = false;
    /**
     * Same rule for onDisplayFailed only; onDisplayCheckTimeout notifies the listener without
     * reading this flag.
     */
    protected boolean suppressDisplayFailure = false;
    /**
     * The no-argument Handler constructor binds to the Looper of the constructing thread, so this
     * object must be built on a thread that has one; it carries the display-check timeout.
     */
    protected Handler uiHandler = new Handler();
    /**
     * Every callback follows the same order: log, update state, notify the listener if set, then
     * report to AdEventLogger.
     */
    protected AdCallback eventListener = new AdCallback() {
        @Override
        public void onLoaded(@NonNull String adUnitId, @Nullable String networkName, long latencyMs, @Nullable String networkPlacement, @Nullable String adId, @Nullable String creativeId, int adType, long loadTime, @Nullable String extraInfo, double revenue) {
            AdLog.logDebugWithTag("OxInterstitialAd", "Ad loaded for " + adUnitId);
            // Kept so show can attach this load's ad id and extra info to the show event.
            BaseInterstitialAd.this.adId = adId;
            BaseInterstitialAd.this.extraInfo = extraInfo;
            BaseInterstitialAd.this.status = "Ad load success";
            if (BaseInterstitialAd.this.listener != null) {
                BaseInterstitialAd.this.listener.onAdLoaded();
            }

            AdEventLogger.logLoaded("interstitial", adUnitId, networkName, latencyMs, networkPlacement, adId, creativeId, adType, loadTime, extraInfo, revenue);
        }

        @Override
        public void onDisplayed(@NonNull String adUnitId, @Nullable String networkName, @Nullable String networkPlacement, @Nullable String adId, @Nullable String creativeId, int adType, long latencyMs, @Nullable String extraInfo, double revenue) {
            AdLog.logDebugWithTag("OxInterstitialAd", "Ad displayed for " + adUnitId);
            // Lets onDisplayCheckTimeout do nothing if it still runs; only loadWithPlacement
            // clears it again.
            BaseInterstitialAd.this.displayCalled = true;
            // Reattaches the lifecycle observation removed in show and cancels the pending
            // ten-second check.
            BaseInterstitialAd.this.cleanup();
            BaseInterstitialAd.this.status = "Ad has already shown";
            BaseInterstitialAd.this.showTime = System.currentTimeMillis();
            if (BaseInterstitialAd.this.listener != null) {
                BaseInterstitialAd.this.listener.onAdDisplayed();
            }

            AdEventLogger.logDisplayed("interstitial", BaseInterstitialAd.this.adUnitId, networkName, networkPlacement, adId, creativeId, adType, latencyMs, extraInfo, revenue);
        }

        @Override
        public void onHidden(@NonNull String adUnitId, @Nullable String networkName, @Nullable String networkPlacement, @Nullable String adId, @Nullable String creativeId, int adType, long latencyMs, @Nullable String extraInfo, double revenue, long showDuration) {
            AdLog.logDebugWithTag("OxInterstitialAd", "Ad closed for " + adUnitId);
            // Runs cleanup again so the ad is reattached and the check cancelled even when it
            // closes without onDisplayed having run.
            BaseInterstitialAd.this.cleanup();
            if (BaseInterstitialAd.this.listener != null) {
                BaseInterstitialAd.this.listener.onAdDismissed();
            }

            AdEventLogger.logClosed("interstitial", BaseInterstitialAd.this.adUnitId, networkName, networkPlacement, adId, creativeId, adType, latencyMs, extraInfo, revenue, showDuration);
        }

        @Override
        public void onClicked(@NonNull String adUnitId, @Nullable String networkName, @Nullable String networkPlacement, @Nullable String adId, @Nullable String creativeId, int adType, @Nullable String extraInfo, double revenue) {
            AdLog.logDebugWithTag("OxInterstitialAd", "Ad clicked for " + adUnitId);
            if (BaseInterstitialAd.this.listener != null) {
                BaseInterstitialAd.this.listener.onAdClicked();
            }

            AdEventLogger.logClicked("interstitial", BaseInterstitialAd.this.adUnitId, networkName, networkPlacement, adId, creativeId, adType, extraInfo, revenue);
        }

        @Override
        public void onDisplayFailed(@NonNull String adUnitId, @Nullable String error, @Nullable String networkName, @Nullable String networkPlacement, @Nullable String adId, @Nullable String creativeId, int adType, @Nullable String extraInfo, long latencyMs) {
            AdLog.logDebugWithTag("OxInterstitialAd", "Ad display failed for " + adUnitId + ", error info: " + error);
            // A failed display also ends the show, so observation is restored and the pending
            // check removed before the listener is told.
            BaseInterstitialAd.this.cleanup();
            if (BaseInterstitialAd.this.listener != null && !BaseInterstitialAd.this.suppressDisplayFailure) {
                BaseInterstitialAd.this.listener.onAdDisplayFailed(adUnitId, error);
            }

            AdEventLogger.logDisplayFailed("interstitial", BaseInterstitialAd.this.adUnitId, networkName, networkPlacement, adId, creativeId, adType, extraInfo, error, latencyMs);
        }

        @Override
        public void onLoadFailed(@NonNull String adUnitId, String error, @Nullable String networkName, long latencyMs) {
            AdLog.logDebugWithTag("OxInterstitialAd", "Ad failed to load for " + adUnitId + ", error info: " + error);
            BaseInterstitialAd.this.status = "Ad load failed";
            if (BaseInterstitialAd.this.listener != null && !BaseInterstitialAd.this.suppressLoadFailure) {
                BaseInterstitialAd.this.listener.onAdLoadFailed(adUnitId, error);
            }

            AdEventLogger.logLoadFailed("interstitial", BaseInterstitialAd.this.adUnitId, networkName, error, latencyMs);
        }
    };

    /**
     * The activity passed here is later used for lifecycle attach and detach and for starting the
     * helper activity on a forced close.
     */
    public BaseInterstitialAd(Activity activity, String placement) {
        super(activity, placement);
    }

    // Force-closes the ad screen if the display was not reported within the delay.
    private void startDisplayCheck() {
        // Clears any earlier pending check first, so repeated show calls leave a single timer.
        this.cancelDisplayCheck();
        // 10000 ms is 10 s from show until onDisplayCheckTimeout runs, unless a display, hide or
        // display failure cancels it first.
        long delay = 10000L;
        AdLog.logDebugWithTag("OxInterstitialAd", "Check if ads are black or white after " + delay + " ms");
        this.uiHandler.postDelayed(this::onDisplayCheckTimeout, delay);
    }

    public static BaseInterstitialAd create(Activity activity, String placement) {
        // Platform code 0 selects the first subclass; any other value selects the second.
        return AdConfig.getInstance().getPlatformCode(activity) == 0 ? new MaxInterstitial(activity, placement) : new AdMobInterstitial(activity, placement);
    }

    public void attachAds() {
        // Uses the same tag as detachAds, so attach and detach pass matching arguments to
        // AdLifecycle.
        this.attachTo(this.activity, "OxInterstitialAd");
    }

    public void attachTo(Context context, String tag) {
        AdLifecycle.attach(this, context, tag);
    }

    public void reportError(@Nullable String adId, @NonNull String error) {
        // Before a load has finished, the error goes through describeError; once loaded, the raw
        // text is logged as is.
        String stackTrace = !this.isLoaded() ? this.describeError(error) : error;
        AdEventLogger.logShowFailed("interstitial", this.adUnitId, adId, stackTrace);
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Subclasses that override show must call this, which detaches observation, arms the display
     * check and logs the show.
     */
    @CallSuper
    public void show(String placement) {
        AdLog.logDebugWithTag("OxInterstitialAd", "show ad for " + this.adUnitId);
        // Detaching comes before the timer starts; the matching attach happens in cleanup when the
        // ad reports display, hide or display failure.
        this.detachAds();
        this.startDisplayCheck();
        this.showPlacement = placement;
        AdEventLogger.logShow("interstitial", this.adUnitId, placement, this.adId, this.extraInfo);
    }

    private void cleanup() {
        this.attachAds();
        this.cancelDisplayCheck();
    }

    public void detachAds() {
        this.detachFrom(this.activity, "OxInterstitialAd");
    }

    public void detachFrom(Context context, String tag) {
        AdLifecycle.detach(this, context, tag);
    }

    @Override
    @CallSuper
    public void handleError(@Nullable String adId, @Nullable String error) {
        // Only the exact string "Ad Not Ready" goes through describeError; any other error, null
        // included, is logged unchanged and then handed to BaseAd.
        if ("Ad Not Ready".equals(error)) {
            error = this.describeError(error);
        }

        AdEventLogger.logShowFailed("interstitial", this.adUnitId, adId, error);
        super.handleError(adId, error);
    }

    private void onDisplayCheckTimeout() {
        AdLog.logDebugWithTag("OxInterstitialAd", "mDisplayCalled: " + this.displayCalled);
        // Acts only if no display has been reported since the last load and an activity is still
        // held; otherwise the timeout only logs.
        if (!this.displayCalled && this.activity != null) {
            Intent intent = new Intent(this.activity, FullScreenAdHelperActivity.class);
            // With Intent.FLAG_ACTIVITY_CLEAR_TOP, the helper activity comes back to
            // the top with "is_finish" set.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("is_finish", true);
            safedkStartActivity(this.activity, intent);
            AdLog.logDebugWithTag("OxInterstitialAd", "Ad display failed for " + this.adUnitId + ", error info: Ads black screen or white screen, forced to close.");
            if (this.listener != null) {
                this.listener.onAdDisplayFailed(this.adUnitId, "Ads black screen or white screen, forced to close.");
            }

            // Called after the listener has been told about the forced close.
            ConsentConfig.handleForcedClose(this.activity);
        }

    }

    private void cancelDisplayCheck() {
        // A null token removes every pending callback and message on uiHandler, not only the
        // display check, so anything else posted to it is dropped too.
        this.uiHandler.removeCallbacksAndMessages(null);
        AdLog.logDebugWithTag("OxInterstitialAd", "cancel ads display check timer.");
    }

    @Override
    public void load() {
        // Loads with a null placement.
        this.loadWithPlacement(null);
    }

    @Override
    @CallSuper
    public void onLoadStart(String placement) {
        AdLog.logDebugWithTag("OxInterstitialAd", "Loading ad for " + this.adUnitId);
        this.loadPlacement = placement;
        this.status = "Ad is loading";
        this.loadStartTime = System.currentTimeMillis();
        AdEventLogger.logLoadStart("interstitial", this.adUnitId, placement);
    }

    @Override
    public void loadWithPlacement(String placement) {
        // Resets per-show state before BaseAd starts the load, so failures reach the listener
        // again and a new show's timeout can act.
        this.suppressLoadFailure = false;
        this.suppressDisplayFailure = false;
        this.displayCalled = false;
        super.loadWithPlacement(placement);
    }

    /**
     * Returns without starting anything when intent is null; activity must be non-null or the
     * startActivity call throws a NullPointerException.
     */
    public static void safedkStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
