/*
 * Keeps one mediated rewarded ad loaded, shows it or an in-house rewarded ad, and reports start,
 * showing, reward, failure and close to the owner. initRewarded creates the ad once, registers
 * in-house callbacks and starts the first load. Each dismissal reloads, a display failure reloads
 * after one second, and a load failure retries on a cyclic backoff. The loading flag blocks
 * overlapping loads and is cleared by any load result or, failing that, by a 60 second timeout
 * posted on the main-thread handler.
 */
package com.teltano.ad;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import events.AdEventCallback;
import events.InhouseAdType;
import ads.rewarded.BaseRewardedAd;
import ads.rewarded.RewardInfo;
import ads.rewarded.RewardedListener;

import com.welsalin.ads.InhouseAds;

import java.util.concurrent.TimeUnit;

/**
 * Rewarded ad controller. Manages loading, showing,
 * reward callbacks, and retry logic.
 */
public class RewardedAdController extends RewardedListener {
    private DefaultAdProvider owner;
    private BaseRewardedAd rewardedAd;
    private int retryCount;
    private boolean loading;
    private Handler handler;
    /**
     * Kept as one instance because removeCallbacks matches by identity, and each method reference
     * would create a new Runnable.
     */
    private Runnable loadRunnable = this::loadAd;

    /**
     * Clears loading when no load callback arrives in time, so later loadAd calls are not blocked
     * forever.
     */
    private Runnable resetLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            loading = false;
        }
    };

    RewardedAdController(DefaultAdProvider owner) {
        this.owner = owner;
        this.handler = new Handler(Looper.getMainLooper());
    }

    private static void logDebug(String msg) {
    }

    // Marks loading and clears the flag again after 60s if no result arrives.
    private void setLoadingWithTimeout(boolean value) {
        loading = value;
        // Cancels any earlier timeout before the flag changes, so only the latest load can time
        // out.
        handler.removeCallbacks(resetLoadingRunnable);
        if (loading)
            handler.postDelayed(resetLoadingRunnable, 60000L);
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdDismissed() {
        super.onAdDismissed();
        logDebug("onAdHidden");
        // The owner hears the close before the next load starts.
        owner.dispatchRewardClosed();
        loadAd();
    }

    @Override
    public void onAdDisplayFailed(String adUnitId, String error) {
        logDebug("onAdDisplayFailed:" + error);
        // The owner is told of the failure, loading is cleared, and a reload runs after one
        // second.
        owner.dispatchRewardFailed();
        setLoadingWithTimeout(false);
        logDebug("schedule loadAd after 1s");
        handler.postDelayed(loadRunnable, 1000L);
    }

    @Override
    public void onAdDisplayed() {
        logDebug("onAdDisplayed");
    }

    @Override
    public void onAdLoadFailed(String adUnitId, String error) {
        logDebug("onAdFailedToLoad:" + error);
        setLoadingWithTimeout(false);
        // Because % binds tighter than <<, the delay is (2 << (retryCount % 6)) seconds, computed
        // before the increment: 2, 4, 8, 16, 32, 64 s, then back to 2 s on the seventh failure.
        long retryDelayMillis = TimeUnit.SECONDS.toMillis(2 << retryCount % 6);
        logDebug("schedule retry after: " + retryDelayMillis + " ms");
        handler.postDelayed(loadRunnable, retryDelayMillis);
        retryCount++;
    }

    @Override
    public void onAdLoaded() {
        // A successful load restarts the backoff at 2 s.
        retryCount = 0;
        setLoadingWithTimeout(false);
    }

    @Override
    public void onVideoCompleted() {
        logDebug("onRewardedVideoCompleted");
    }

    @Override
    public void onVideoStarted() {
        logDebug("onRewardedVideoStarted");
        owner.dispatchRewardShowing();
    }

    @Override
    public void onUserRewarded(RewardInfo reward) {
        logDebug("onUserRewarded");
        // The owner receives the reward here; onVideoCompleted alone does not grant it.
        owner.dispatchRewardCompleted();
    }

    boolean isReady() {
        // Ready when the mediated ad is loaded or the in-house source has an ad.
        boolean ready = rewardedAd != null && rewardedAd.isLoaded();
        if(!ready)
            ready = InhouseAds.hasAd();
        return ready;
    }

    void loadAd() {
        if (rewardedAd == null) {
            logDebug("rewarded not init yet");
            return;
        }
        if (loading) {
            logDebug("still loading, ignore");
            return;
        }
        owner.syncMusicSetting();
        // Cancels a queued retry, since this load replaces it.
        handler.removeCallbacks(loadRunnable);
        setLoadingWithTimeout(true);
        rewardedAd.load();
    }

    /**
     * Reports dispatchRewardStarted after either show call; when neither ad is available, it
     * reports the failure to the mediated ad if one exists and always calls dispatchRewardFailed.
     */
    void showAd(String placement) {
        if (rewardedAd == null) {
            logDebug("Ad not initialized yet");
            owner.reportAdNotInitialized("rewarded", placement);
        }
        if (rewardedAd != null && rewardedAd.isLoaded()) {
            rewardedAd.showAd(placement);
            owner.dispatchRewardStarted();
        } else if (InhouseAds.hasAd()) {
            InhouseAds.showRewarded(owner.getActivity());
            owner.dispatchRewardStarted();
        } else {
            if(rewardedAd != null)
                rewardedAd.reportFailure(placement, "Ad Not Ready");
            owner.dispatchRewardFailed();
        }
    }

    void initRewarded() {
        if (rewardedAd != null) {
            logDebug("already started");
            return;
        }
        String adUnitId = owner.getRewardedUnitId();
        if (TextUtils.isEmpty(adUnitId)) {
            logDebug("missing rewarded id");
            return;
        }
        rewardedAd = BaseRewardedAd.create(owner.getActivity(), adUnitId);
        rewardedAd.setRewardedListener(this);


        // For in-house rewarded ads, dismissal counts as completion: the owner gets the reward and
        // then the close.
        InhouseAds.addCallback(InhouseAdType.Rewarded, new AdEventCallback() {
            @Override
            public void onAdDismissed() {
                owner.dispatchRewardCompleted();
                owner.dispatchRewardClosed();
            }

            @Override
            public void onAdShowing() {
                owner.dispatchRewardShowing();
            }
        });
        loadAd();
    }
}
