/*
 * Base for rewarded full-screen ads that turns the SDK's RewardedCallback events into status text,
 * optional RewardedListener calls and AdEventLogger entries. The constructor builds that callback,
 * which works on fields inherited from FullScreenAd such as adStatus, displayCalled and adUnitId.
 * create picks a platform subclass from the configured platform code. showAd registers lifecycle
 * hooks on the activity and arms a ten-second timer; a display, display failure or hide callback
 * undoes both, while if the timer fires first with no display, the helper activity is closed and a
 * display failure is reported to the listener.
 */
package ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adsdk.android.ads.FullScreenAdHelperActivity;

import ad.revenue.AdLog;
import ad.revenue.ConsentConfig;
import ad.revenue.AdEventLogger;
import ad.revenue.LifecycleRegistrant;
import ad.revenue.LifecycleRegistrar;
import ad.revenue.RewardedCallback;
import sdk.AdConfig;
import fullscreen.FullScreenAd;

public abstract class BaseRewardedAd extends FullScreenAd implements LifecycleRegistrant {

    /**
     * Created once in the constructor; each of its handlers logs, updates inherited state,
     * forwards to rewardedListener when one is set, and records the event with AdEventLogger.
     */
    protected RewardedCallback adEventListener;

    /**
     * Optional; every callback checks it for null, so events that arrive before
     * setRewardedListener are only logged.
     */
    private RewardedListener rewardedListener;

    protected boolean autoRetry = true;

    /**
     * When true, load failures are still logged and recorded but not passed to the listener; reset
     * sets it back to false.
     */
    protected boolean loadCallbackSuppressed = false;

    /**
     * When true, display failures from the SDK callback skip the listener; the forced close in
     * forceCloseBlankScreen notifies the listener without checking it.
     */
    protected boolean displayCallbackSuppressed = false;

    /**
     * Built with the no-argument Handler constructor, so it posts to the constructing thread's
     * Looper and that thread must have one, such as the main thread. Only the blank-screen check
     * is posted here, which is why cancelDisplayCheck can clear every message.
     */
    protected Handler handler;

    public BaseRewardedAd(Activity activity, String adIdentifier) {
        super(activity, adIdentifier);
        handler = new Handler();
        adEventListener = new RewardedCallback() {
            @Override
            public void onLoadFailed(@NonNull String adIdFromCallback, String error,
                    @Nullable String detailedError, long loadTimeMs) {
                AdLog.logDebugWithTag("OxRewardedAd", "Ad failed to load for " + adIdFromCallback
                        + ", error info: " + error);
                adStatus = "Ad load failed";
                // A suppressed failure still reaches the event log below; only the listener call
                // is skipped.
                if (rewardedListener != null && !loadCallbackSuppressed) {
                    rewardedListener.onAdLoadFailed(adIdFromCallback, error);
                }
                AdEventLogger.logLoadFailed("rewarded", adUnitId, detailedError, error,
                        loadTimeMs);
            }

            @Override
            public void onDisplayFailed(@NonNull String adIdFromCallback, @Nullable String error,
                    @Nullable String impressionId, @Nullable String mediationGroup,
                    @Nullable String mediationGroupName, @Nullable String mediationInstanceId,
                    int ecpm, @Nullable String creativeId, long displayTimeMs) {
                AdLog.logDebugWithTag("OxRewardedAd", "Ad display failed for "
                        + adIdFromCallback + ", error info: " + error);
                // A failed display ends the show, so both effects of showAd, the lifecycle
                // registration and the pending blank-screen check, are dropped before the listener
                // hears of it.
                resetDisplay();
                if (rewardedListener != null && !displayCallbackSuppressed) {
                    rewardedListener.onAdDisplayFailed(adIdFromCallback, error);
                }
                AdEventLogger.logDisplayFailed("rewarded", adUnitId, impressionId, mediationGroup,
                        mediationGroupName, mediationInstanceId, ecpm, creativeId, error, displayTimeMs);
            }

            @Override
            public void onDisplayed(@NonNull String adIdFromCallback, @Nullable String impressionId,
                    @Nullable String mediationGroup, @Nullable String mediationGroupName,
                    @Nullable String mediationInstanceId, int ecpm, long loadTimeMs,
                    @Nullable String creativeId, double revenue) {
                AdLog.logDebugWithTag("OxRewardedAd", "Ad displayed for " + adIdFromCallback);
                // Marks the show as real so that a forceCloseBlankScreen already running returns
                // early instead of closing the ad; reset clears it for the next show.
                displayCalled = true;
                resetDisplay();
                adStatus = "Ad has already shown";
                displayTime = System.currentTimeMillis();
                if (rewardedListener != null) {
                    rewardedListener.onAdDisplayed();
                }
                AdEventLogger.logDisplayed("rewarded", adUnitId, impressionId, mediationGroup,
                        mediationGroupName, mediationInstanceId, ecpm, loadTimeMs, creativeId, revenue);
            }

            @Override
            public void onLoaded(@NonNull String adIdFromCallback, @Nullable String impressionId,
                    long loadTimeMs, @Nullable String mediationGroup,
                    @Nullable String mediationGroupName, @Nullable String mediationInstanceId,
                    int ecpm, long showTimeMs, @Nullable String creativeId, double revenue) {
                AdLog.logDebugWithTag("OxRewardedAd", "Ad loaded for " + adIdFromCallback);
                // Kept so that showAd can log which mediation group and creative is about to be
                // shown.
                loadedGroupName = mediationGroupName;
                loadedCreativeId = creativeId;
                adStatus = "Ad load success";
                if (rewardedListener != null) {
                    rewardedListener.onAdLoaded();
                }
                AdEventLogger.logLoaded("rewarded", adIdFromCallback, impressionId, loadTimeMs,
                        mediationGroup, mediationGroupName, mediationInstanceId,
                        ecpm, showTimeMs, creativeId, revenue);
            }

            @Override
            public void onHidden(@NonNull String rewardedIdFromCallback, @Nullable String impressionId,
                    @Nullable String mediationGroup, @Nullable String mediationGroupName,
                    @Nullable String mediationInstanceId, int ecpm, long loadTimeMs,
                    @Nullable String creativeId, double revenue, long showTimeMs) {
                AdLog.logDebugWithTag("OxRewardedAd", "Ad closed for "
                        + rewardedIdFromCallback);
                // Closing also drops the registration and timer, in case no display callback came
                // first.
                resetDisplay();
                if (rewardedListener != null) {
                    rewardedListener.onAdDismissed();
                }
                AdEventLogger.logClosed("rewarded", adUnitId, impressionId, mediationGroup,
                        mediationGroupName, mediationInstanceId, ecpm, loadTimeMs, creativeId,
                        revenue, showTimeMs);
            }

            @Override
            public void onClicked(@NonNull String rewardedIdFromCallback, @Nullable String impressionId,
                    @Nullable String mediationGroup, @Nullable String mediationGroupName,
                    @Nullable String mediationInstanceId, int ecpm, @Nullable String creativeId,
                    double revenue) {
                AdLog.logDebugWithTag("OxRewardedAd", "Ad clicked for "
                        + rewardedIdFromCallback);
                if (rewardedListener != null) {
                    rewardedListener.onAdClicked();
                }
                AdEventLogger.logClicked("rewarded", adUnitId, impressionId, mediationGroup,
                        mediationGroupName, mediationInstanceId, ecpm, creativeId, revenue);
            }

            @Override
            public void onRewarded(RewardInfo rewardInfo, @NonNull String rewardedIdFromCallback,
                    @Nullable String impressionId, @Nullable String mediationGroupName,
                    @Nullable String mediationInstanceId,
                    int ecpm, @Nullable String creativeId, double revenue) {
                AdLog.logDebugWithTag("OxRewardedAd", "onUserRewarded: " + rewardedIdFromCallback);
                if (rewardedListener != null) {
                    rewardedListener.onUserRewarded(rewardInfo);
                }
                // The mediation group argument is passed as null because this callback supplies
                // only the group name.
                AdEventLogger.logRewarded("rewarded", rewardedIdFromCallback, impressionId,
                        null, mediationGroupName, mediationInstanceId, ecpm, creativeId, revenue);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                // Logs the identifier given to the constructor, captured by the anonymous class,
                // not an id from the callback.
                AdLog.logDebugWithTag("OxRewardedAd", "onRewardedVideoCompleted: " + adIdentifier);
                if (rewardedListener != null) {
                    rewardedListener.onVideoCompleted();
                }
            }

            @Override
            public void onStarted() {
                super.onStarted();
                AdLog.logDebugWithTag("OxRewardedAd", "onRewardedVideoStarted: " + adIdentifier);
                if (rewardedListener != null) {
                    rewardedListener.onVideoStarted();
                }
            }

        };
    }

    /**
     * Platform code 0 selects the AppLovin implementation; any other value, for example 1 or -1,
     * selects the AdMob one.
     */
    public static BaseRewardedAd create(Activity activity, String adIdentifier) {
        if (AdConfig.getInstance().getPlatformCode(activity) == 0) {
            return new AppLovinRewardedAd(activity, adIdentifier);
        } else {
            return new AdMobRewardedAd(activity, adIdentifier);
        }
    }

    @Override
    @CallSuper
    public void onShowFailed(@Nullable String rewardedIdFromCallback, @Nullable String error) {
        // Only the exact text "Ad Not Ready" is swapped for getFailureReason's wording; any other
        // error, null included, passes through unchanged, and the result is both logged and handed
        // to the superclass.
        if ("Ad Not Ready".equals(error)) {
            error = getFailureReason(error);
        }
        AdEventLogger.logShowFailed("rewarded", adUnitId, rewardedIdFromCallback, error);
        super.onShowFailed(rewardedIdFromCallback, error);
    }

    @Override
    public void reset() {
        // Delegates with a null reason so both overloads share one reset path.
        reset(null);
    }

    @Override
    public void reset(String reason) {
        // The suppression flags and display marker are cleared before the inherited reset, so the
        // next load and show start with listener callbacks enabled and no display recorded.
        loadCallbackSuppressed = false;
        displayCallbackSuppressed = false;
        displayCalled = false;
        super.reset(reason);
    }

    @Override
    @CallSuper
    public void onLoadStart(String placement) {
        AdLog.logDebugWithTag("OxRewardedAd", "Loading ad for " + adUnitId);
        this.loadPlacement = placement;
        adStatus = "Ad is loading";
        // Wall-clock start of this load, in milliseconds.
        loadStartTime = System.currentTimeMillis();
        AdEventLogger.logLoadStart("rewarded", adUnitId, placement);
    }

    private void scheduleBlackScreenCheck() {
        // Clears any earlier timer first so repeated showAd calls leave a single check pending.
        cancelDisplayCheck();
        AdLog.logDebugWithTag("OxRewardedAd", "Check if ads are black or white after " + 10_000
                + " ms");
        // If no display callback cancels it within 10000 ms, forceCloseBlankScreen runs on the
        // handler's thread.
        handler.postDelayed(() -> forceCloseBlankScreen(), 10_000);
    }

    private void resetDisplay() {
        // Undoes both things showAd sets up; called from the display, display-failure and hidden
        // callbacks.
        unregisterFromActivity();
        cancelDisplayCheck();
    }

    /**
     * Closes the full-screen helper activity if the ad has not been displayed yet.
     */
    private void forceCloseBlankScreen() {
        AdLog.logDebugWithTag("OxRewardedAd", "mDisplayCalled: " + displayCalled);

        // A display callback already arrived, so the ad is on screen and nothing is closed.
        if (displayCalled) {
            return;
        }
        // The registration made in showAd is undone here too, as no display callback will.
        unregisterFromActivity();
        // With no activity, only the unregistration above happens and the listener is not told of
        // the failure.
        if (activity != null) {
            Intent intent = new Intent(activity, FullScreenAdHelperActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP brings an already running helper activity to the front and
            // closes any activities above it in the task, which removes the stuck ad screen;
            // is_finish is sent as true.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("is_finish", true);
            activity.startActivity(intent);
            AdLog.logDebugWithTag("OxRewardedAd", "Ad display failed for " + adUnitId
                    + ", error info: Ads black screen or white screen, forced to close.");
            if (rewardedListener != null) {
                rewardedListener.onAdDisplayFailed(adUnitId, "Ads black screen "
                        + "or white screen, forced to close.");
            }
            ConsentConfig.handleForcedClose(activity);
        }
    }

    private void cancelDisplayCheck() {
        // A null token removes every pending callback and message on this handler, not only the
        // blank-screen check.
        handler.removeCallbacksAndMessages(null);
        AdLog.logDebugWithTag("OxRewardedAd", "cancel ads display check timer.");
    }

    public void unregisterFromActivity() {
        unregisterFromContext(activity, "OxRewardedAd");
    }

    @Override
    public void unregisterFromContext(Context context, String logTag) {
        LifecycleRegistrar.unregister(this, context, logTag);
    }

    /**
     * In debug mode the raw detail is logged; otherwise the text from getFailureReason is. It only
     * logs and never calls the listener.
     */
    public void reportFailure(@Nullable String adIdFromCallback, @NonNull String detailedErrorInfo) {
        String error = isDebugMode() ? detailedErrorInfo : getFailureReason(detailedErrorInfo);
        AdEventLogger.logShowFailed("rewarded", adUnitId, adIdFromCallback, error);
    }

    public void setRewardedListener(RewardedListener rewardedListener) {
        this.rewardedListener = rewardedListener;
    }

    @CallSuper
    public void showAd(String placement) {
        AdLog.logDebugWithTag("OxRewardedAd", "show ad for " + adUnitId);
        // Registration and the timer are set up before the placement is stored and the show is
        // logged; a later display, display-failure or hidden callback undoes both.
        registerFromActivity();
        scheduleBlackScreenCheck();
        this.showPlacement = placement;
        // Group name and creative id come from the most recent onLoaded callback.
        AdEventLogger.logShow("rewarded", adUnitId, placement, loadedGroupName, loadedCreativeId);
    }

    public void registerFromActivity() {
        registerFromContext(activity, "OxRewardedAd");
    }

    @Override
    public void registerFromContext(Context context, String logTag) {
        LifecycleRegistrar.register(this, context, logTag);
    }

}
