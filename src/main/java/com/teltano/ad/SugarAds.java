package com.teltano.ad;

import android.app.Activity;

import base.BaseGameActivity;
import com.teltano.sugar.SugarActivity;

/**
 * Cross-platform facade that routes all Java-side ad calls through an
 * {@link AdProvider} attached to the current {@link SugarActivity}.
 */
public class SugarAds {
    public SugarAds() {}

    // ── GDPR ──────────────────────────────────────────────────────────────

    /** Present the GDPR consent flow to the user. */
    public static void enableShowGdpr() {
        // Runs the flow on the UI thread. If there is no activity instance the call silently does
        // nothing.
        runOnMainThread(() -> triggerGdprFlow());
    }

    /**
     * Calls the provider's enableShowGdpr(). In DefaultAdProvider that marks consent as requested and runs
     * a deferred consent step, if one is waiting.
     */
    private static void triggerGdprFlow() {
        AdProvider provider = currentProvider();
        if(provider != null)
            provider.enableShowGdpr();
    }

    /**
     * Whether the user is subject to GDPR for ads.
     * @return true if the ad provider considers consent applicable.
     */
    public static boolean isSubjectToGDPR() {
        AdProvider provider = currentProvider();
        // Answers from provider.isSubjectToGDPR() on the calling thread. It is false when no provider is
        // attached.
        return provider != null ? provider.isSubjectToGDPR() : false;
    }

    // ── Banner ads ──────────────────────────────────────────────────────────

    /** Show a banner ad. */
    public static void showBannerAd() {
        runOnMainThread(() -> showBannerInternal());
    }

    private static void showBannerInternal() {
        AdProvider provider = currentProvider();
        if (provider != null)
            provider.showBanner();
    }

    /**
     * Get the height of the banner area.
     * @return banner height in pixels, or 0 if there is no ad provider.
     */
    public static int getBannerHeight() {
        AdProvider provider = currentProvider();
        // Answers from the provider's getBannerHeight, in pixels.
        return provider != null ? provider.getBannerHeight(SugarActivity.instance) : 0;
    }

    /** Hide the currently shown banner ad. */
    public static void hideBannerAd() {
        runOnMainThread(() -> hideBannerInternal());
    }

    private static void hideBannerInternal() {
        AdProvider provider = currentProvider();
        // Hiding goes through hideBanner(), which in DefaultAdProvider also forgets that the banner was
        // visible.
        if (provider != null)
            provider.hideBanner();
    }

    // ── GDPR consent dialog ────────────────────────────────────────────────

    public static void showGdprDialog(boolean forceShow) {
        // forceShow reaches the provider's showGdprDialog, which DefaultAdProvider forwards as the force flag
        // of the consent dialog.
        runOnMainThread(() -> showGdprDialogInternal(forceShow));
    }

    private static void showGdprDialogInternal(boolean forceShow) {
        AdProvider provider = currentProvider();
        if(provider !=null )
            provider.showGdprDialog(forceShow);
    }

    // ── Ad state queries ────────────────────────────────────────────────────

    /**
     * Whether ads are enabled.
     * @return true if ads are enabled.
     */
    public static native boolean isAdEnabled();

    /**
     * Whether an open ad can be shown now.
     * @return 0 if not allowed, non-zero otherwise.
     */
    public static native int canShowOpenAd();

    /**
     * Number of days since the app was installed.
     * @return number of days.
     */
    public static native int getInstalledDays();

    /**
     * Get the estimated lifetime value (LTV) of ad revenue.
     * @return ad LTV as a double, or 0.0 if there is no ad provider.
     */
    public static double getAdLTV() {
        AdProvider provider = currentProvider();
        return provider != null ? provider.getRevenue() : 0.0;
    }

    /**
     * Get the ad provider's top-30 count.
     * @return the count, or 0 if there is no ad provider.
     */
    public static int getAdTop30Count() {
        AdProvider provider = currentProvider();
        return provider != null ? provider.getAdTop30Count() : 0;
    }

    // ── Interstitial / rewarded ads ─────────────────────────────────────────

    /** Show an interstitial or rewarded ad for the given placement. */
    public static void showAd(int adType, String placement) {
        runOnMainThread(() -> showAdInternal(adType, placement));
    }

    private static void showAdInternal(int adType, String placement) {
        AdProvider provider = currentProvider();
        if (provider != null)
            provider.showAd(adType, placement);
    }

    // ── Ad availability ─────────────────────────────────────────────────────

    /**
     * Check if an ad of the given type is ready to be shown.
     * @param adType ad type constant.
     * @return true if the ad is loaded and ready.
     */
    public static boolean isAdReady(int adType) {
        AdProvider provider = currentProvider();
        return provider != null ? provider.isReady(adType) : false;
    }

    // ── Level ───────────────────────────────────────────────────────────────

    /**
     * Set the current game level.
     * @param level the player's current level.
     */
    public static void setGameLevel(int level) {
        // Unlike the show and hide calls, this runs on the caller's thread and is not posted to
        // the UI thread.
        AdProvider provider = currentProvider();
        if (provider != null)
            provider.setGameLevel(level);
    }

    // ── Debug ───────────────────────────────────────────────────────────────

    /** Show a debug UI for inspecting ad state. */
    public static void showAdDebugUI() {
        runOnMainThread(() -> showAdDebugUiInternal());
    }

    private static void showAdDebugUiInternal() {
        AdProvider provider = currentProvider();
        if (provider != null)
            provider.showAdDebugUI();
    }

    /**
     * Get debug information about the current ad state.
     * @return a human-readable string describing ad status.
     */
    public static String getAdDebugInfo() {
        AdProvider provider = currentProvider();
        // Returns the empty string rather than null when no provider is attached.
        return provider != null ? provider.getAdDebugInfo(SugarActivity.instance) : "";
    }

    // ──────────────────────────────────────────────────────────────────────
    //  Private helpers
    // ──────────────────────────────────────────────────────────────────────

    private static AdProvider currentProvider() {
        // Returns null when either the activity instance or its provider is missing, so every
        // caller must null-check.
        BaseGameActivity activity = SugarActivity.instance;
        if (activity == null) return null;
        return activity.getAdProvider();
    }

    /**
     * runOnUiThread runs the task at once when already on the UI thread; otherwise it queues it.
     */
    private static void runOnMainThread(Runnable task) {
        Activity activity = SugarActivity.instance;
        if (activity != null)
            activity.runOnUiThread(task);
    }
}
