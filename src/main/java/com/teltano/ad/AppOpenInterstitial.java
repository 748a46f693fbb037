/*
 * Shows a mediation interstitial as an app-open ad when the process resumes. The constructor
 * registers with the process lifecycle, creates the ad with adListener and starts a load. The
 * listener clears the loading flag and, on failure, schedules retryRunnable with exponential
 * backoff. On ON_RESUME, if restrictions pass and the ad is loaded, a loading overlay is added,
 * the ad is shown after 1 s and the overlay is removed after 1.5 s. ON_PAUSE cancels a pending
 * show, and ON_STOP records the background time.
 */
package com.teltano.ad;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.teltano.sugar.SugarActivity;

import ads.mediation.BaseInterstitialAd;
import ads.mediation.InterstitialAdListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class AppOpenInterstitial extends OpenAd implements LifecycleEventObserver {
    private final BaseInterstitialAd ad;
    private final WeakReference<SugarActivity> activityRef;
    private long backgroundAt = 0;
    private boolean loading;
    private final Handler handler;

    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            if (ad == null) return;
            // The placement "OpenAd" is the same one used by reportError on resume.
            ad.show("OpenAd");
        }
    };

    static void logMessage(String msg) {
        log(msg);
    }

    private final Runnable retryRunnable = () -> reloadAd();

    private InterstitialAdListener adListener = new InterstitialAdListener() {
        @Override
        public void onAdDismissed() {
            logMessage("onAdClosed");
            dispatchClosed();
            // Each dismissal starts the next load, and the loading flag stops it from doubling up
            // with one already running.
            loadAd();
        }

        @Override
        public void onAdDisplayFailed(String placement, String reason) {
            logMessage("onAdDisplayFailed:" + reason);
            loadAd();
        }

        @Override
        public void onAdDisplayed() {
            logMessage("onAdDisplayed");
            notifyShowing();
        }

        @Override
        public void onAdLoadFailed(String placement, String reason) {
            logMessage("onAdFailedToLoad:" + reason);
            loading = false;
            retryCount++;
            // The delay is 2^min(6, retryCount) seconds: 2 s after the first failure, 4 s after
            // the second, and capped at 64 s from the sixth on. Retries never stop, and onAdLoaded
            // is the only place that resets the count.
            long delay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryCount)));
            logMessage("schedule retry after: " + delay + " ms");
            handler.postDelayed(retryRunnable, delay);
        }

        @Override
        public void onAdLoaded() {
            logMessage("onAdLoaded");
            loading = false;
            retryCount = 0;
        }
    };

    /**
     * Declared after the listener that uses it, but as a field it starts at 0 either way.
     */
    private int retryCount;

    /**
     * Same checks as the AdMob variant, except that a non-resumed activity gives
     * OpenAdBackgroundRestricted.
     */
    private int getRestrictionState() {
        long interval = getBackgroundInterval();
        if (interval < 0) {
            return OpenAdState.OpenAdShortIntervalRestricted.ordinal();
        }
        if (System.currentTimeMillis() - backgroundAt < interval * 1000) {
            log("background time is less than 3 seconds, don't show");
            return OpenAdState.OpenAdShortIntervalRestricted.ordinal();
        }

        SugarActivity activity = activityRef.get();
        if (activity != null && activity.isGameResumed() && activity.isPermissionIdle()) {
            return SugarAds.canShowOpenAd();
        }
        log("activity is not in foreground");
        return OpenAdState.OpenAdBackgroundRestricted.ordinal();
    }

    // Logging is a no-op.
    private static void log(String msg) {
    }

    public AppOpenInterstitial(SugarActivity activity, String adUnitId) {
        this.activityRef = new WeakReference<>(activity);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        this.handler = new Handler(Looper.getMainLooper());
        this.ad = BaseInterstitialAd.create(activity, adUnitId);
        this.ad.setListener(adListener);
        loadAd();
    }

    private void reloadAd() {
        loadAd();
    }

    /**
     * Expects the view to still have a ViewGroup parent.
     */
    private static void removeFromParent(View view) {
        ViewGroup parent = (ViewGroup)view.getParent();
        parent.removeView(view);
    }

    /**
     * Reads a layout resource id from the manifest meta-data. An absent key reads as 0, so no
     * overlay is added, and the caller then never shows the ad.
     */
    private View showLoadingView() {
        SugarActivity activity = activityRef.get();
        if (activity == null) return null;

        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(
                    activity.getPackageName(), PackageManager.GET_META_DATA
            );
            int layoutId = appInfo.metaData.getInt("com.welsalin.open_ad_loading");
            if (layoutId == 0) return null;

            View view = LayoutInflater.from(activity).inflate(layoutId, null);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            layoutParams.gravity = Gravity.CENTER;
            // The overlay is added over the activity's frame layout, filling it.
            activity.getFrameLayout().addView(view, layoutParams);
            return view;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        log("onStateChanged:" + event);
        if (event == Lifecycle.Event.ON_STOP) {
            backgroundAt = System.currentTimeMillis();
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            // Cancels a show that is still within its 1 s delay, so the ad does not appear after
            // the app has left the foreground. The overlay removal is not cancelled and still
            // runs.
            handler.removeCallbacks(showRunnable);
        } else if (event == Lifecycle.Event.ON_RESUME) {
            if (ad == null) return;

            int restrictionState = getRestrictionState();
            if (restrictionState == OpenAdState.OpenAdPass.ordinal()) {
                // A pass with no loaded ad is only reported; no load is started here.
                if (!ad.isLoaded()) {
                    ad.reportError("OpenAd", "Ad Not Ready");
                } else {
                    final View view = showLoadingView();
                    if (view != null) {
                        // The show fires at 1000 ms and the overlay is removed at 1500 ms, so the
                        // overlay covers the gap until the ad is on screen.
                        handler.postDelayed(showRunnable, 1000);
                        handler.postDelayed(() -> {
                            removeFromParent(view);
                        }, 1500);
                    }
                }
            } else {
                reportRestricted(restrictionState);
            }
        }
    }

    void loadAd() {
        log("loadAd");
        if (loading) {
            log("still loading, ignore");
            return;
        }
        loading = true;
        // A retry still pending from an earlier failure would otherwise call loadAd again later.
        handler.removeCallbacks(retryRunnable);
        ad.load();
    }
}
