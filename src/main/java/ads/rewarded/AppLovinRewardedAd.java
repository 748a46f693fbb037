/*
 * Drives an AppLovin MAX rewarded ad, optionally preceded by an Amazon bid, and reports its
 * lifecycle to adEventListener. The first load creates the MaxRewardedAd and installs one listener
 * and a revenue hook. It then loads either directly or after the Amazon bid returns. Later loads
 * and the backoff retries in startLoad only call loadAd again. showAd checks network, readiness
 * and memory, resets rewardGranted and shows 100 ms later. onUserRewarded, onRewardedVideoStarted
 * and onAdHidden share rewardGranted and rewardStartMillis to send a reward on close when the
 * network never granted one.
 */
package ads.rewarded;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdResponse;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import ad.revenue.AdRevenueTracker;
import ad.revenue.AmazonBidder;
import ad.revenue.AdEventLogger;
import ad.revenue.NetworkUtils;
import ad.revenue.RevenueTracker;
import ad.revenue.RewardedCallback;

import sdk.AdConfig;
import config.FeatureFlags;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AppLovinRewardedAd extends BaseRewardedAd {

    /**
     * Created once on the first load and reused for every later load and show.
     */
    public MaxRewardedAd maxRewardedAd;
    /**
     * Holds the ad from the last successful load; it is cleared at the start of each load, so
     * reportDisplayFailure sends no network data while a load is running.
     */
    public MaxAd loadedAd;
    public int retryCount;
    /**
     * Uptime at which the current show's video started; 0 means no start callback has run for this
     * show.
     */
    public long rewardStartMillis = 0;
    /**
     * Set by onUserRewarded and reset before each show; onAdHidden reads it to decide whether a
     * fallback reward is needed.
     */
    public volatile boolean rewardGranted = false;
    public final Handler retryHandler = new Handler(Looper.getMainLooper());
    /**
     * True until the first load, and gates the one-time listener, revenue and Amazon setup.
     */
    public boolean firstLoadPending = true;

    public AppLovinRewardedAd(@NonNull Activity activity, String placement) {
        super(activity, placement);
    }

    @Override
    public void load(String placement) {
        super.load(placement);
        loadedAd = null;

        // Setup runs only once; every later call skips this block and reaches the plain loadAd at
        // the end of the method.
        if (firstLoadPending) {
            firstLoadPending = false;
            if (maxRewardedAd == null) {
                maxRewardedAd = MaxRewardedAd.getInstance(adUnitId, activity);
                // Extra parameters are applied before any request, so even the first load carries
                // them.
                applyExtraParameters(maxRewardedAd);
            }
            maxRewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onAdLoaded(@NonNull final MaxAd ad) {
                    loadedAd = ad;
                    retryCount = 0;

                    if (adEventListener != null) {
                        MaxAdWaterfallInfo waterfallInfo = ad.getWaterfall();
                        String waterfallTitle = waterfallInfo != null ? waterfallInfo.getName() : null;
                        // The response count and latency fall back to -1 when MAX supplies no
                        // waterfall info.
                        int networkResponseCount = waterfallInfo != null ? waterfallInfo.getNetworkResponses().size() : -1;
                        long loadTimeMs = waterfallInfo != null ? waterfallInfo.getLatencyMillis() : -1L;
                        adEventListener.onLoaded(adUnitId, placement, computeDelay(loadStartMillis),
                                null, ad.getNetworkName(), waterfallTitle, networkResponseCount, loadTimeMs, ad.getCreativeId(), ad.getRevenue());
                    }
                }

                @Override
                public void onAdLoadFailed(@NonNull final String unitId, @NonNull final MaxError error) {
                    if (adEventListener != null) {
                        adEventListener.onLoadFailed(unitId, error.getMessage(), placement, computeDelay(loadStartMillis));
                    }
                    if (autoRetry) {
                        loadCallbackSuppressed = true;
                        retryCount++;
                        // Exponential backoff, capped at 2^6 seconds
                        long delay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryCount)));
                        retryHandler.postDelayed(() -> startLoad(placement), delay);
                    }
                }

                @Override
                public void onAdDisplayed(final MaxAd ad) {
                    if (adEventListener != null) {
                        MaxAdWaterfallInfo waterfallInfo = ad.getWaterfall();
                        String waterfallTitle = waterfallInfo != null ? waterfallInfo.getName() : null;
                        int networkResponseCount = waterfallInfo != null ? waterfallInfo.getNetworkResponses().size() : -1;
                        long loadTimeMs = waterfallInfo != null ? waterfallInfo.getLatencyMillis() : -1L;
                        adEventListener.onDisplayed(adUnitId, AppLovinRewardedAd.this.placement, null,
                                ad.getNetworkName(), waterfallTitle, networkResponseCount, loadTimeMs, ad.getCreativeId(), ad.getRevenue());
                    }
                }

                @Override
                public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                    if (adEventListener != null) {
                        MaxAdWaterfallInfo waterfallInfo = ad.getWaterfall();
                        String waterfallTitle = waterfallInfo != null ? waterfallInfo.getName() : null;
                        int networkResponseCount = waterfallInfo != null ? waterfallInfo.getNetworkResponses().size() : -1;
                        adEventListener.onDisplayFailed(ad.getAdUnitId(), error.getMessage(), AppLovinRewardedAd.this.placement,
                                null, ad.getNetworkName(), waterfallTitle, networkResponseCount, ad.getCreativeId(), computeDelay(loadStartMillis));
                    }
                    // With autoRetry, a failed show reloads at once through startLoad, with no
                    // backoff.
                    if (autoRetry) {
                        displayCallbackSuppressed = true;
                        startLoad(placement);
                    }
                }

                @Override
                public void onAdHidden(final MaxAd ad) {
                    if (adEventListener != null) {
                        MaxAdWaterfallInfo waterfallInfo = ad.getWaterfall();
                        String waterfallTitle = waterfallInfo != null ? waterfallInfo.getName() : null;
                        int networkResponseCount = waterfallInfo != null ? waterfallInfo.getNetworkResponses().size() : -1;
                        long loadTimeMs = waterfallInfo != null ? waterfallInfo.getLatencyMillis() : -1L;
                        // The fallback runs only when onUserRewarded never ran for this show, and
                        // it sends an empty RewardInfo.
                        if (!rewardGranted) {
                            final String networkName = ad.getNetworkName();
                            if (!isGoogleNetwork(networkName)) {
                                // If reward is not granted, trigger it on close for non-google ad network
                                adEventListener.onRewarded(new RewardInfo(), adUnitId, AppLovinRewardedAd.this.placement, ad.getNetworkName(),
                                        waterfallTitle, networkResponseCount, ad.getCreativeId(), ad.getRevenue());
                            } else {
                                // For Google networks, report it only if the video was started at least 15 seconds ago.
                                final long now = SystemClock.uptimeMillis();
                                // uptimeMillis is the same clock used in onRewardedVideoStarted,
                                // so the difference is the real time shown. If the start callback
                                // never ran for this show, rewardStartMillis is 0 and nothing
                                // passed.
                                long passed = rewardStartMillis > 0 ? now - rewardStartMillis : 0;
                                // Example: a video started at uptime 100000 and hidden at 118000
                                // gives 18000 ms, which is at least 15000, so a reward is sent.
                                // Hidden at 110000 gives 10000 ms, and none is sent.
                                if (passed >= TimeUnit.SECONDS.toMillis(15L)) {
                                    adEventListener.onRewarded(new RewardInfo(), adUnitId, AppLovinRewardedAd.this.placement, ad.getNetworkName(),
                                            waterfallTitle, networkResponseCount, ad.getCreativeId(), ad.getRevenue());
                                }
                            }
                        }
                        // Cleared on close, so each show needs its own start callback.
                        rewardStartMillis = 0;
                        // onHidden is sent after any fallback reward, so listeners see the reward
                        // before the close.
                        adEventListener.onHidden(adUnitId, AppLovinRewardedAd.this.placement, null, ad.getNetworkName(),
                                waterfallTitle, networkResponseCount, loadTimeMs, ad.getCreativeId(), ad.getRevenue(), computeDelay(showStartMillis));
                    }
                }

                @Override
                public void onAdClicked(final MaxAd ad) {
                    if (adEventListener != null) {
                        MaxAdWaterfallInfo waterfallInfo = ad.getWaterfall();
                        String waterfallTitle = waterfallInfo != null ? waterfallInfo.getName() : null;
                        int networkResponseCount = waterfallInfo != null ? waterfallInfo.getNetworkResponses().size() : -1;
                        adEventListener.onClicked(adUnitId, AppLovinRewardedAd.this.placement, null, ad.getNetworkName(),
                                waterfallTitle, networkResponseCount, ad.getCreativeId(), ad.getRevenue());
                    }
                }

                @Override
                public void onRewardedVideoStarted(final MaxAd ad) {
                    // Recorded even when no listener is attached, because the Google-network check
                    // in onAdHidden depends on it.
                    rewardStartMillis = SystemClock.uptimeMillis();
                    // The listener is read into a local once, so the null check and the call use
                    // the same reference.
                    RewardedCallback callback = adEventListener;
                    if (callback != null) {
                        callback.onStarted();
                    }
                }

                @Override
                public void onRewardedVideoCompleted(final MaxAd ad) {
                    RewardedCallback callback = adEventListener;
                    if (callback != null) {
                        callback.onCompleted();
                    }
                }

                @Override
                public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
                    // Set before the listener check, so the close-time fallback is skipped even
                    // when no listener is attached.
                    rewardGranted = true;
                    if (adEventListener != null) {
                        RewardInfo rewardInfo = new RewardInfo();
                        rewardInfo.setRewardType(reward.getLabel());
                        rewardInfo.setRewardAmount(reward.getAmount());
                        MaxAdWaterfallInfo waterfallInfo = ad.getWaterfall();
                        String waterfallTitle = waterfallInfo != null ? waterfallInfo.getName() : null;
                        int networkResponseCount = waterfallInfo != null ? waterfallInfo.getNetworkResponses().size() : -1;
                        adEventListener.onRewarded(rewardInfo, adUnitId, AppLovinRewardedAd.this.placement, ad.getNetworkName(),
                                waterfallTitle, networkResponseCount, ad.getCreativeId(), ad.getRevenue());
                    }
                }
            });
            // Revenue events go to RevenueTracker through reportRevenue, and test mode follows
            // AdConfig.
            maxRewardedAd.setRevenueListener(this::reportRevenue);
            AdRevenueTracker.setTestMode(maxRewardedAd, AdConfig.getInstance().isTestMode());
            // Without an Amazon rewarded slot, the first request goes straight to MAX.
            if (!AmazonBidder.hasRewardedSlotId(activity)) {
                maxRewardedAd.loadAd();
                return;
            }
            // The MAX load runs whether the bid succeeds or fails; the bid's response or error is
            // passed along as a local extra parameter.
            AmazonBidder.loadRewardedAd(activity, new AmazonBidder.AmazonBidCallback() {
                @Override
                public void onSuccess(@NonNull DTBAdResponse response) {
                    if (maxRewardedAd != null) {
                        maxRewardedAd.setLocalExtraParameter("amazon_ad_response", response);
                        maxRewardedAd.loadAd();
                    }
                }

                @Override
                public void onFailure(@NonNull AdError adError) {
                    if (maxRewardedAd != null) {
                        maxRewardedAd.setLocalExtraParameter("amazon_ad_error", adError);
                        maxRewardedAd.loadAd();
                    }
                }
            });
            return;
        }

        // Later loads reuse the instance and listener configured on the first call; nothing
        // happens before that instance exists.
        if (maxRewardedAd != null) {
            maxRewardedAd.loadAd();
        }
    }

    /**
     * Copies every extraParameters entry onto the MAX instance; an empty map leaves it untouched.
     */
    public void applyExtraParameters(@NonNull MaxRewardedAd ad) {
        if (extraParameters.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> entry : extraParameters.entrySet()) {
            ad.setExtraParameter(entry.getKey(), entry.getValue());
        }
    }

    private void reportRevenue(final MaxAd ad) {
        // Reads the placement field at callback time, not the placement passed to any particular
        // load.
        RevenueTracker.onMaxAdRevenue(ad, placement);
    }

    @Override
    public void showAd(String placement) {
        // Same check order as the AdMob variant: no network reports a failure, not ready records
        // only a message, and a memory limit logs and reports a failure.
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

        // Cleared before each show, so a reward from an earlier show cannot suppress this show's
        // close-time fallback.
        rewardGranted = false;
        setDisplayMessage(placement, null);
        super.showAd(placement);

        // new Handler() binds to the looper of the thread that called showAd, and the show runs
        // 100 ms later on that looper.
        new Handler().postDelayed(() -> doShow(placement), 100);
    }

    private void doShow(String placement) {
        if (maxRewardedAd != null) {
            // The placement is passed to MAX as the placement for this show.
            maxRewardedAd.showAd(placement);
        }
    }

    /**
     * With no loaded ad, the network, waterfall and creative fields are null and the count is -1;
     * otherwise they come from loadedAd.
     */
    public final void reportDisplayFailure(String placement, String message) {
        if (adEventListener != null) {
            if (loadedAd == null) {
                adEventListener.onDisplayFailed(adUnitId, message, placement, null, null, null, -1, null,
                        computeDelay(loadStartMillis));
            } else {
                MaxAdWaterfallInfo waterfallInfo = loadedAd.getWaterfall();
                String waterfallTitle = waterfallInfo != null ? waterfallInfo.getName() : null;
                int networkResponseCount = waterfallInfo != null ? waterfallInfo.getNetworkResponses().size() : -1;
                adEventListener.onDisplayFailed(adUnitId, message, placement, null, loadedAd.getNetworkName(), waterfallTitle,
                        networkResponseCount, loadedAd.getCreativeId(), computeDelay(loadStartMillis));
            }
        }
    }

    /**
     * Entry point for retries: it calls loadAd on the existing instance and then runs the base
     * load handling. It does nothing until the first load has created the instance.
     */
    public final void startLoad(String placement) {
        if (maxRewardedAd != null) {
            maxRewardedAd.loadAd();
            super.load(placement);
        }
    }

    @Override
    public boolean isReady() {
        // Requires the instance to exist, MAX to report it ready, and a network connection.
        return maxRewardedAd != null && maxRewardedAd.isReady() && NetworkUtils.isNetworkAvailable(activity);
    }

    /**
     * A case-insensitive substring match: "Google AdMob" and "admob_bidding" count as Google,
     * "AppLovin" does not, and a null or empty name never does.
     */
    public final boolean isGoogleNetwork(String networkName) {
        return !TextUtils.isEmpty(networkName) && (networkName.toLowerCase().contains("google") || networkName.toLowerCase().contains("admob"));
    }
}
