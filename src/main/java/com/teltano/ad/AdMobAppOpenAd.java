/*
 * Loads and shows an AdMob app-open ad when the process comes back to the foreground. The
 * constructor registers with the process lifecycle and starts a load. loadCallback either stores
 * the ad and its load time or schedules a delayed retry through the main-thread handler, whose
 * message 1 calls loadAd again. On ON_RESUME, getRestrictionState decides between showAd and
 * reporting the restriction. showCallback drops the ad after it is dismissed or fails to show and
 * then loads a new one, so at most one ad is held at a time.
 */
package com.teltano.ad;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.teltano.stats.Stats;
import com.teltano.sugar.SugarActivity;

public class AdMobAppOpenAd extends OpenAd implements LifecycleEventObserver {

    private final String adUnitId;

    private final Application application;
    private AppOpenAd appOpenAd = null;
    private long loadedAt = 0;
    private long backgroundAt = 0;
    private boolean loading = false;
    private boolean enabled = true;

    private int retryCount = 0;
    private Handler handler;

    private AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            logMessage("onAdFailedToLoad:" + loadAdError);

            loading = false;
            // The post-increment compares the old count, so failures at counts 0, 1 and 2 retry
            // after 10, 20 and 30 seconds. A fourth consecutive failure schedules nothing. Only
            // onAdLoaded resets the count, so after that only a later loadAd call (ON_START or a
            // dismissal) tries again, and that load gets no retries if it fails.
            if (retryCount++ < 3) {
                int delay = 10 * retryCount * 1000;
                // Message 1 reaches handleMessage, which calls loadAd.
                handler.sendEmptyMessageDelayed(1, delay);
            }
        }

        @Override
        public void onAdLoaded(@NonNull AppOpenAd ad) {
            logMessage("onAdLoaded");

            loading = false;
            retryCount = 0;
            appOpenAd = ad;
            // This timestamp feeds isAdExpired's four-hour limit.
            loadedAt = System.currentTimeMillis();
        }
    };

    private FullScreenContentCallback showCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            logMessage("onAdDismissedFullScreenContent");
            dispatchClosed();
            // The shown ad must be cleared before loadAd; otherwise hasValidAd would still accept
            // it and loadAd would return without requesting a new one.
            appOpenAd = null;
            loadAd();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            logMessage("onAdFailedToShowFullScreenContent:" + adError);
            // An ad that failed to show is not shown again, so it is dropped and a fresh one loads.
            appOpenAd = null;
            loadAd();
        }

        @Override
        public void onAdImpression() {
            logMessage("onAdImpression");
        }

        @Override
        public void onAdShowedFullScreenContent() {
            logMessage("onAdShowedFullScreenContent");
            Stats.onEvent("Ad_open_showing");
            notifyShowing();
        }
    };

    static void logMessage(String msg) {
        log(msg);
    }

    /**
     * Returns an OpenAdState ordinal. A negative interval always restricts. For interval 5 with
     * backgroundAt 3000 ms ago, 3000 < 5000, so it is restricted. backgroundAt is 0 until the
     * first ON_STOP, so the time check passes on the first resume. Only a resumed game with idle
     * permissions is handed to SugarAds.canShowOpenAd, and any other activity state gives
     * OpenAdOthersRestricted.
     */
    private int getRestrictionState() {
        long interval = getBackgroundInterval();
        if (interval < 0) {
            return OpenAdState.OpenAdShortIntervalRestricted.ordinal();
        }
        if (System.currentTimeMillis() - backgroundAt < interval*1000) {
            log("background time is less than 3 seconds, don't show");
            return OpenAdState.OpenAdShortIntervalRestricted.ordinal();
        }

        SugarActivity activity = SugarActivity.instance;
        if (activity != null && activity.isGameResumed() && activity.isPermissionIdle()) {
            return SugarAds.canShowOpenAd();
        }
        log("activity is not in foreground");
        return OpenAdState.OpenAdOthersRestricted.ordinal();
    }

    // Logging is a no-op.
    private static void log(String msg) {
    }

    public AdMobAppOpenAd(Application application, String adUnitId) {
        this.application = application;
        this.adUnitId = adUnitId;
        this.handler = new Handler(Looper.getMainLooper(), msg -> handleMessage(msg));

        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        loadAd();
    }

    private void loadAd() {
        log("fetch ad");

        // When SugarAds reports ads disabled, nothing is loaded and no retry is scheduled.
        if (!SugarAds.isAdEnabled()) {
            log("user paid remove ad, ignore");
            return;
        }

        if (hasValidAd()) {
            log("already have an ad, ignore");
            return;
        }

        if (loading) {
            log("Still in loading, ignore");
            return;
        }

        loading = true;

        // Drops any retry queued by an earlier failure so it does not fire after this request has
        // finished.
        handler.removeMessages(1);

        AdRequest request = new AdRequest.Builder().build();
        // The result arrives in loadCallback, which clears the loading flag on success and on
        // failure.
        AppOpenAd.load(application, adUnitId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    private boolean hasValidAd() {
        return appOpenAd != null && !isAdExpired();
    }

    private boolean isAdExpired() {
        // 4 * 3600 * 1000 is 14,400,000 ms, which fits in an int. An ad that old counts as
        // invalid, so loadAd will replace it.
        return System.currentTimeMillis() - loadedAt >= 4 * 3600 * 1000;
    }

    private boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            loadAd();
            return true;
        }
        return false;
    }

    /**
     * Returns silently when there is no activity or no valid ad, while the ON_RESUME caller still
     * records Ad_open_request.
     */
    private void showAd() {
        SugarActivity activity = SugarActivity.instance;
        if (activity == null) {
            return;
        }
        if (!hasValidAd()) {
            return;
        }

        log("Will show ad");
        // The callback is set before show so that dismissal and show-failure events reach
        // showCallback.
        appOpenAd.setFullScreenContentCallback(showCallback);
        appOpenAd.show(activity);
        Stats.onEvent("Ad_open_show");
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        log("onStateChanged:" + event);
        // ON_START tops up the ad before ON_RESUME decides whether to show it, and ON_STOP records
        // backgroundAt for the interval check.
        if (event == Lifecycle.Event.ON_START) {
            if (!hasValidAd()) {
                loadAd();
            }
        } else if (event == Lifecycle.Event.ON_RESUME) {
            int restrictionState = getRestrictionState();
            if (restrictionState == OpenAdState.OpenAdPass.ordinal()) {
                showAd();
                Stats.onEvent("Ad_open_request");
            } else {
                reportRestricted(restrictionState);
            }
        } else if (event == Lifecycle.Event.ON_STOP) {
            backgroundAt = System.currentTimeMillis();
        }
    }
}
