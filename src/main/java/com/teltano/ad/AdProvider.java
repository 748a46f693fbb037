/*
 * Base ad provider whose public methods are empty defaults returning nothing, false, 0 or null,
 * for subclasses to override. It keeps a weak reference to the SugarActivity and a main-looper
 * handler. The dispatch methods forward ad events to native callbacks by running them on the
 * activity's GL thread. They drop the event when the activity has already been collected. The
 * reward-closed event is delayed an extra 500 ms on the main handler first.
 */
package com.teltano.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.teltano.sugar.SugarActivity;

import java.lang.ref.WeakReference;

public class AdProvider {
    protected Handler handler;
    /**
     * Weak, so the provider does not keep the activity alive, and getActivity can return null.
     */
    protected WeakReference<SugarActivity> activityRef;

    public AdProvider(SugarActivity activity) {
        this.activityRef = new WeakReference<>(activity);
        this.handler = new Handler(Looper.getMainLooper());
    }

    public void showAdDebugUI() {

    }

    public void showBanner() {

    }

    public void showGdprDialog(boolean forceShow) {

    }

    public void suspendBanner() {

    }

    public void restoreBanner() {

    }

    public void enableShowGdpr() {

    }

    public String getAdDebugInfo(Activity activity) {
        return null;
    }

    public int getBannerHeight(Activity activity) {
        return 0;
    }

    public double getRevenue() {
        return 0;
    }

    public int getAdTop30Count() {
        return 0;
    }

    /**
     * Declared native, so its body comes from native code loaded at runtime.
     */
    public native static boolean isRewardAd(int adType);

    private native static void onRewardAdStarted();
    /**
     * These package-private wrappers let other classes in this package reach the private native
     * callbacks.
     */
    static void notifyRewardStarted() {
        onRewardAdStarted();
    }

    private native static void onRewardAdShowing();
    static void notifyRewardShowing() {
        onRewardAdShowing();
    }

    private native static void onRewardAdCompleted();
    static void notifyRewardCompleted() {
        onRewardAdCompleted();
    }

    private native static void onRewardAdClosed();
    static void notifyRewardClosed() {
        onRewardAdClosed();
    }

    private native static void onRewardAdFailed();
    static void notifyRewardFailed() {
        onRewardAdFailed();
    }

    private native static void onInterstitialClosed();
    static void notifyInterstitialClosed() {
        onInterstitialClosed();
    }

    protected void dispatchRewardStarted() {
        SugarActivity activity = getActivity();
        // With no live activity the event is discarded rather than queued.
        if (activity == null) return;

        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                notifyRewardStarted();
            }
        });
    }

    protected void dispatchRewardShowing() {
        SugarActivity activity = getActivity();
        if (activity == null) return;
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                notifyRewardShowing();
            }
        });
    }

    protected void dispatchRewardCompleted() {
        SugarActivity activity = getActivity();
        if (activity == null) return;
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                notifyRewardCompleted();
            }
        });
    }

    protected void dispatchRewardFailed() {
        SugarActivity activity = getActivity();
        if (activity == null) return;
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                notifyRewardFailed();
            }
        });
    }

    protected void dispatchRewardClosed() {
        SugarActivity activity = getActivity();
        if (activity == null) return;
        // Waits 500 ms on the main thread before hopping to the GL thread. The runnable captures
        // the activity strongly for that time.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyRewardClosed();
                    }
                });
            }
        }, 500);
    }

    public boolean isReady(int adType) {
        return false;
    }

    public boolean isSubjectToGDPR() {
        return false;
    }

    public void setGameLevel(int level) {

    }

    public void showAd(int adType, String placement) {

    }

    public void hideBanner() {

    }

    public void initialize() {

    }

    /**
     * Null once the activity has been garbage collected.
     */
    protected SugarActivity getActivity() {
        return activityRef.get();
    }

    /**
     * Unlike the dispatch methods, this calls the native callback directly on the caller's thread.
     */
    protected void notifyInterstitialShowing() {
        onInterstitialShowing();
    }

    private native static void onInterstitialShowing();

    protected void dispatchInterstitialClosed() {
        final SugarActivity activity = getActivity();
        if (activity == null) return;

        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                notifyInterstitialClosed();
            }
        });
    }
}
