/*
 * Keeps one mediated interstitial loaded and shows it, or an in-house interstitial when the
 * mediated one is not ready. initInterstitial creates the ad once, registers in-house callbacks
 * that report to the owner, and starts the first load. After that, each dismissal reloads, a
 * display failure reloads after one second, and a load failure retries with a growing delay. The
 * loading flag keeps loadAd from starting a second load while one is in flight, and the
 * main-thread handler holds the delayed retries.
 */
package com.teltano.ad;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import events.AdEventCallback;
import events.InhouseAdType;
import ads.mediation.BaseInterstitialAd;
import ads.mediation.InterstitialAdListener;

import com.welsalin.ads.InhouseAds;

import java.util.concurrent.TimeUnit;

/**
 * Interstitial ad controller. Manages loading, showing,
 * and retry logic with exponential backoff.
 */
class InterstitialAdController extends InterstitialAdListener {
    private DefaultAdProvider owner;
    private BaseInterstitialAd interstitialAd;
    /**
     * Consecutive load failures; reset to zero by onAdLoaded.
     */
    private int retryCount;
    private boolean loading;
    /**
     * Bound to the main looper, so delayed reloads run on the main thread.
     */
    private Handler handler;

    InterstitialAdController(DefaultAdProvider owner) {
        this.owner = owner;
        handler = new Handler(Looper.getMainLooper());
    }

    private static void logDebug(String msg) {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdDismissed() {
        super.onAdDismissed();
        owner.dispatchInterstitialClosed();
        // Loads the next ad once this one has closed, after the owner has been notified.
        loadAd();
    }

    @Override
    public void onAdDisplayFailed(String adUnitId, String error) {
        logDebug("onAdDisplayFailed:" + error);
        // Cleared first so the delayed loadAd is not rejected by the loading guard.
        loading = false;
        logDebug("schedule loadAd after 1s");
        handler.postDelayed(this::loadAd, 1000L);
    }

    @Override
    public void onAdDisplayed() {
        super.onAdDisplayed();
        owner.notifyInterstitialShowing();
    }

    @Override
    public void onAdLoadFailed(String adUnitId, String error) {
        logDebug("onAdFailedToLoad:" + error);
        loading = false;
        retryCount++;
        int shift = Math.min(6, retryCount);
        // Delay is 2^min(6, retryCount) seconds after the increment: the first failure waits 2 s,
        // then 4, 8, 16, 32, and from the sixth failure on 64 s.
        long retryDelayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2.0D, shift));
        logDebug("schedule retry after: " + retryDelayMillis + " ms");
        handler.postDelayed(this::loadAd, retryDelayMillis);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        loading = false;
        retryCount = 0;
    }

    /**
     * Check if an interstitial ad is ready to be shown.
     */
    boolean isReady() {
        boolean result = false;
        if (interstitialAd != null && interstitialAd.isLoaded())
            result = true;
        // Ready when the mediated ad is loaded or the in-house source has an ad.
        if(!result)
            result = InhouseAds.hasAd();
        return result;
    }

    void loadAd() {
        if (interstitialAd == null) {
            logDebug("interstitial not init yet");
            return;
        }
        if (loading) {
            logDebug("still loading, ignore");
            return;
        }
        loading = true;
        // Drops every pending post on this handler, so a queued retry cannot start a second load
        // after this one.
        handler.removeCallbacksAndMessages(null);
        owner.syncMusicSetting();
        interstitialAd.load();
    }

    void showAd(String placement) {
        if (interstitialAd == null) {
            logDebug("Ad not initialized yet");
            owner.reportAdNotInitialized("interstitial", placement);
        }
        // Tries the loaded mediated ad first, then an in-house ad, otherwise reports "Ad not
        // ready" through the mediated ad if it exists.
        if (interstitialAd != null && interstitialAd.isLoaded())
            interstitialAd.show(placement);
        else if(InhouseAds.hasAd())
            InhouseAds.showInterstitial(owner.getActivity());
        else if (interstitialAd != null)
            interstitialAd.reportError(placement, "Ad not ready");
    }

    void initInterstitial() {
        if (interstitialAd != null) {
            logDebug("already started");
            return;
        }
        String adUnitId = owner.getInterstitialUnitId();
        // With no unit id, nothing is created and the in-house callbacks below are not registered
        // either.
        if (TextUtils.isEmpty(adUnitId)) {
            logDebug("unit id is missing");
            return;
        }
        interstitialAd = BaseInterstitialAd.create(owner.getActivity(), adUnitId);
        interstitialAd.setListener(this);

        // In-house interstitials report showing and dismissal to the owner through the same calls
        // as the mediated ad.
        InhouseAds.addCallback(InhouseAdType.Interstitial, new AdEventCallback() {
            @Override
            public void onAdDismissed() {
                owner.dispatchInterstitialClosed();
            }

            @Override
            public void onAdShowing() {
                owner.notifyInterstitialShowing();
            }
        });

        loadAd();
    }
}
