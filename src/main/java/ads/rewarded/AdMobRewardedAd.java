/*
 * Wraps a Google Mobile Ads rewarded ad for the shared BaseRewardedAd flow. load and showAd both
 * move onto the UI thread. requestAd fetches an ad and attaches full-screen and paid-event
 * callbacks, which forward its lifecycle events to adEventListener. showIfReady puts network,
 * readiness and memory-limit checks in front of a show and presents the ad 100 ms later. Failed
 * loads retry with exponential backoff on a main-looper handler, and a ForegroundWatcher cancels
 * pending retries in the background and restarts loading on return.
 */
package ads.rewarded;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import ad.revenue.AdEventLogger;
import ad.revenue.ForegroundWatcher;
import ad.revenue.NetworkUtils;
import ad.revenue.RevenueTracker;

import config.FeatureFlags;

import java.util.concurrent.TimeUnit;

public class AdMobRewardedAd extends BaseRewardedAd {

    /**
     * Null until onAdLoaded, and null again after a dismissal or failed load, which keeps isReady
     * false between shows.
     */
    public RewardedAd rewardedAd;
    /**
     * Counts consecutive load failures and is reset to 0 on success; onForegroundChanged treats a
     * non-zero value as "retrying".
     */
    public int retryCount;
    public final ForegroundWatcher foregroundWatcher;
    /**
     * Bound to the main looper so delayed retries run on the UI thread and can all be cancelled
     * with removeCallbacksAndMessages(null).
     */
    public final Handler retryHandler = new Handler(Looper.getMainLooper());

    public AdMobRewardedAd(@NonNull Activity activity, String placement) {
        super(activity, placement);
        foregroundWatcher = new ForegroundWatcher(activity);
        // Registered once in the constructor, so retries are cancelled or restarted as the app
        // moves between background and foreground.
        foregroundWatcher.registerListener(this::onForegroundChanged);
    }

    @Override
    public void load(String placement) {
        if (activity == null) {
            return;
        }

        // The SDK load is started on the UI thread; a null activity skips the load without any
        // callback.
        activity.runOnUiThread(() -> requestAd(placement));
    }

    private void requestAd(String placement) {
        super.load(placement);
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(activity, adUnitId, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull final RewardedAd ad) {
                rewardedAd = ad;
                retryCount = 0;
                // The callbacks capture the loaded ad as ad, so they can still report its adapter
                // class name after rewardedAd has been cleared.
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        if (adEventListener != null) {
                            adEventListener.onDisplayFailed(adUnitId, adError.getMessage(), AdMobRewardedAd.this.placement,
                                    null, ad.getResponseInfo().getMediationAdapterClassName(), null, 0, null, computeDelay(loadStartMillis));
                        }
                        // With autoRetry, a failed show starts a fresh load at once, with no
                        // backoff, and flags displayCallbackSuppressed for the base class.
                        if (autoRetry) {
                            displayCallbackSuppressed = true;
                            load(placement);
                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        if (adEventListener != null) {
                            adEventListener.onDisplayed(adUnitId, AdMobRewardedAd.this.placement, null, ad.getResponseInfo().getMediationAdapterClassName(),
                                    null, 0, 0, null, 0);
                        }
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Cleared before the listener runs, so isReady is already false when the
                        // listener reacts to the close; the next show needs a new load.
                        rewardedAd = null;
                        if (adEventListener != null) {
                            adEventListener.onHidden(adUnitId, AdMobRewardedAd.this.placement, null, ad.getResponseInfo().getMediationAdapterClassName(),
                                    null, 0, 0, null, 0, computeDelay(showStartMillis));
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        if (adEventListener != null) {
                            adEventListener.onClicked(adUnitId, AdMobRewardedAd.this.placement,
                                    null, ad.getResponseInfo().getMediationAdapterClassName(), null, 0, null, 0);
                        }
                    }
                });
                // Each paid event is forwarded to RevenueTracker through reportPaidEvent.
                rewardedAd.setOnPaidEventListener(value -> reportPaidEvent(value));
                if (adEventListener != null) {
                    adEventListener.onLoaded(adUnitId, placement, computeDelay(loadStartMillis),
                            null, ad.getResponseInfo().getMediationAdapterClassName(), null, 0, 0, null, 0);
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                rewardedAd = null;
                if (adEventListener != null) {
                    adEventListener.onLoadFailed(adUnitId, adError.getMessage(), placement, computeDelay(loadStartMillis));
                }
                if (autoRetry) {
                    loadCallbackSuppressed = true;
                    retryCount++;
                    // Exponential backoff, at most 6 retries
                    if (retryCount > 6) {
                        return;
                    }
                    // The delay is 2^retryCount seconds, so failures 1 to 6 wait 2, 4, 8, 16, 32
                    // and 64 s. The seventh failure returns before scheduling, leaving retryCount
                    // at 7, so onForegroundChanged can restart loading later.
                    long delay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, retryCount));
                    retryHandler.postDelayed(() -> load(placement), delay);
                }
            }

            private void reportPaidEvent(AdValue adValue) {
                // Falls back to "unknown" when no ad is held, for example if the paid event
                // arrives after a dismissal has cleared rewardedAd.
                String adNetwork = rewardedAd != null ? rewardedAd.getResponseInfo().getMediationAdapterClassName() : "unknown";
                RevenueTracker.onAdMobRevenue(adUnitId, "rewarded", adNetwork, adValue, AdMobRewardedAd.this.placement);
            }
        });
    }

    @Override
    public void showAd(String placement) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> showIfReady(placement));
    }

    /**
     * Presents the stored ad with onUserEarnedReward as the reward callback; it does nothing if
     * the ad was cleared during the 100 ms delay.
     */
    private void showAd() {
        if (rewardedAd != null) {
            rewardedAd.show(activity, this::onUserEarnedReward);
        }
    }

    /**
     * Copies the amount and type from the SDK reward item; the network name is null when no ad or
     * response info is held.
     */
    private void onUserEarnedReward(@NonNull RewardItem item) {
        if (adEventListener != null) {
            RewardInfo rewardInfo = new RewardInfo();
            rewardInfo.setRewardAmount(item.getAmount());
            rewardInfo.setRewardType(item.getType());
            ResponseInfo responseInfo = rewardedAd != null ? rewardedAd.getResponseInfo() : null;
            adEventListener.onRewarded(rewardInfo, adUnitId, placement, responseInfo != null ? responseInfo.getMediationAdapterClassName() : null,
                    null, 0, null, 0);
        }
    }

    @Override
    public boolean isReady() {
        return rewardedAd != null && NetworkUtils.isNetworkAvailable(activity);
    }

    /**
     * The checks run in order. No network records a message and reports a display failure. A
     * missing ad records only a message. A reached memory limit logs and reports a failure. Only
     * when all three pass is the message cleared and the show scheduled.
     */
    private void showIfReady(String placement) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            String message = "Network unavailable";
            setDisplayMessage(placement, message);
            reportDisplayFailure(placement, message);
            return;
        }
        if (!isReady()) {
            String message = "Ad Not Ready";
            setDisplayMessage(placement, message);
            return;
        }

        if (FeatureFlags.isMemoryLimitReached("rewarded")) {
            AdEventLogger.logMemoryLimited("rewarded", adUnitId, placement);
            reportDisplayFailure(placement, "Memory limit reached");
            return;
        }

        setDisplayMessage(placement, null);
        super.showAd(placement);
        // new Handler() binds to the calling thread's looper, which is the UI thread here because
        // showIfReady runs through runOnUiThread.
        new Handler().postDelayed(this::showAd, 100);
    }

    /**
     * Reports failures found before the SDK is asked to show; the network name comes from the held
     * ad if there is one, otherwise it is null.
     */
    public final void reportDisplayFailure(String placement, String message) {
        if (adEventListener != null) {
            ResponseInfo responseInfo = rewardedAd != null ? rewardedAd.getResponseInfo() : null;
            String adNetwork = responseInfo != null ? responseInfo.getMediationAdapterClassName() : null;
            adEventListener.onDisplayFailed(adUnitId, message, placement, null, adNetwork, null, 0, null,
                    computeDelay(loadStartMillis));
        }
    }

    /**
     * Going to the background drops every pending retry on retryHandler. On return, a non-zero
     * count covers both a pending backoff and one abandoned after seven failures, and both restart
     * from zero with lastPlacement.
     */
    private void onForegroundChanged(boolean inForeground) {
        if (!inForeground) {
            retryHandler.removeCallbacksAndMessages(null);
            return;
        }

        // Back in foreground while retrying: restart loading right away
        if (retryCount != 0) {
            retryHandler.removeCallbacksAndMessages(null);
            if (autoRetry) {
                retryCount = 0;
                load(lastPlacement);
            }
        }
    }

}
