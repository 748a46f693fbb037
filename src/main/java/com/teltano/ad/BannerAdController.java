/*
 * Drives one bottom-anchored banner. startLoading creates the mediated BannerAd inside a
 * full-width LinearLayout added to the activity's frame layout, and show() and hide() pass the
 * caller's request to that ad. Until a mediated banner has been displayed, a show request that
 * finds no loaded ad, or a later load or display failure, puts up a fixed-size in-house banner
 * view instead; a successful load hides that view again. showRequested holds the caller's last
 * request, and showPending carries a show() made before startLoading into the end of startLoading.
 */
package com.teltano.ad;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.applovin.mediation.MaxAdFormat;
import com.welsalin.ads.InhouseAds;
import com.teltano.sugar.SugarActivity;

import banner.BannerAd;
import banner.BannerAdListener;
import core.AdHandle;
import core.MediatedAd;

import utils.ImageFileUtils;

/**
 * Banner ad controller. Manages banner loading, displaying,
 * and visibility lifecycle.
 */
public class BannerAdController extends BannerAdListener {
    private DefaultAdProvider owner;
    /**
     * Counts onAdDisplayed calls; while it is zero the in-house fallback view may still be shown.
     */
    private int displayCount;
    private int loadCount;
    /**
     * Set when show() runs before the mediated ad exists; startLoading reads it to decide between
     * show() and hide().
     */
    private boolean showPending;
    /**
     * True from show() until hide(); the failure callbacks check it so the fallback appears only
     * when a banner was asked for.
     */
    private boolean showRequested;
    private LinearLayout bannerContainer;
    private BannerAd bannerAd;

    /**
     * In-house fallback view, created at most once and then only toggled between VISIBLE and
     * INVISIBLE.
     */
    private View bannerView;

    BannerAdController(DefaultAdProvider owner) {
        this.owner = owner;
        this.displayCount = 0;
        this.loadCount = 0;
        this.showRequested = false;
        this.showPending = false;
    }

    private static void logDebug(String msg) {
    }

    private boolean neverDisplayed() {
        return displayCount == 0;
    }

    /**
     * Returns without creating anything when the view already exists, there is no activity, there
     * is no root frame layout, or InhouseAds returns null.
     */
    private void createBannerView() {
        if (bannerView != null) {
            logDebug("embed banner already created");
            return;
        }
        SugarActivity activity = getActivity();
        if (activity == null) {
            logDebug("activity is null");
            return;
        }
        ViewGroup root = activity.getFrameLayout();
        if (root == null) {
            logDebug("can not find root view");
            return;
        }

        bannerView = InhouseAds.createBannerView(activity);
        if (bannerView != null) {
            // Fixed 320x50 dp size, converted with dpToPx.
            int width = (int) ImageFileUtils.dpToPx(activity, 320.0f);
            int height = (int) ImageFileUtils.dpToPx(activity, 50.0f);
            int margin = (int) ImageFileUtils.dpToPx(activity, 5.0f);
            FrameLayout.LayoutParams bannerParam = new FrameLayout.LayoutParams(width, height);
            bannerParam.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // Puts the fallback 5 dp above the configured bottom offset used by the mediated
            // container.
            bannerParam.bottomMargin = getBottomMargin() + margin;
            root.addView(bannerView, bannerParam);
            // Added hidden; only showBannerView makes it visible.
            bannerView.setVisibility(View.INVISIBLE);
        }
    }

    private SugarActivity getActivity() {
        return owner.getActivity();
    }

    private int getBottomMargin() {
        // The "bottom" config value is in dp and is converted to pixels before use.
        int bottomMargin = owner.getConfig().getInt("bottom");
        return (int) ImageFileUtils.dpToPx(getActivity(), bottomMargin);
    }

    private int getAdaptiveHeight() {
        SugarActivity act = getActivity();
        // The adaptive banner height from AppLovin MAX is in dp and is converted to pixels before
        // it is returned.
        int adaptiveHeight = MaxAdFormat.BANNER.getAdaptiveSize(act).getHeight();
        logDebug("adaptive banner height:" + adaptiveHeight);
        return (int) ImageFileUtils.dpToPx(act, adaptiveHeight);
    }

    private void hideBannerView() {
        if (bannerView != null)
            bannerView.setVisibility(View.INVISIBLE);
    }

    private void showBannerView() {
        if (bannerView == null)
            createBannerView();
        if (bannerView != null)
            bannerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdDismissed() {
        super.onAdDismissed();
    }

    @Override
    public void onAdDisplayFailed(String adUnitId, String error) {
        // Falls back to the in-house view only if a show is outstanding and no mediated banner has
        // ever been displayed.
        if (showRequested && neverDisplayed())
            showBannerView();
    }

    @Override
    public void onAdDisplayed() {
        logDebug("onAdDisplayed");
        displayCount++;
    }

    @Override
    public void onAdLoadFailed(String adUnitId, String error) {
        if (showRequested && neverDisplayed())
            showBannerView();
    }

    @Override
    public void onAdLoaded() {
        logDebug("onAdLoaded");
        loadCount++;
        // Hides the fallback once a mediated banner has loaded, so the two are not both visible at
        // the bottom of the frame layout.
        hideBannerView();
    }

    @Override
    public void onAdExpanded() {
    }

    @Override
    public void onAdCollapsed() {
    }

    /**
     * Returns debug information string for the banner.
     */
    public String getDebugInfo() {
        return "Banner Loaded:" + Integer.toString(loadCount) +
                "\nBanner Display:" + Integer.toString(displayCount) + "\n";
    }

    /**
     * Returns the current banner height including bottom margin.
     */
    public int getBannerHeight() {
        // Matches the container layout in startLoading: adaptive height plus the configured bottom
        // margin, both in pixels.
        return getAdaptiveHeight() + getBottomMargin();
    }

    /**
     * Hides the banner ad.
     */
    public void hide() {
        logDebug("hide");
        showRequested = false;
        AdHandle handle = this.bannerAd;
        if(handle != null)
            handle.hide();
        hideBannerView();
        // Clearing this means a startLoading that runs after hide() calls hide() again rather than
        // show().
        showPending = false;
    }

    public boolean isShowRequested() {
        return showRequested;
    }

    public void show() {
        logDebug("show");
        showRequested = true;
        BannerAd ad = bannerAd;
        if (ad != null) {
            ad.show(bannerContainer,"banner_placement");
            showPending = false;
        } else {
            // No ad exists yet, so startLoading replays this request once the ad has been created.
            showPending = true;
        }
        MediatedAd handle = bannerAd;
        // Shows the fallback while the mediated ad is absent or not loaded, but only before its
        // first display.
        if ((handle == null || !handle.isLoaded()) && neverDisplayed())
            showBannerView();
    }

    void startLoading() {
        logDebug("startLoading");
        // Creates the ad only once; later calls return here.
        if (bannerAd != null) {
            logDebug("already started");
            return;
        }
        String adUnitId = owner.getBannerUnitId();
        if (TextUtils.isEmpty(adUnitId)) {
            logDebug("missing unit id");
            return;
        }
        SugarActivity activity = getActivity();
        ViewGroup frameLayout = activity.getFrameLayout();
        if (frameLayout == null) {
            logDebug("can not find root view");
            return;
        }
        bannerAd = BannerAd.create(activity, adUnitId);
        bannerAd.setListener(this);
        bannerAd.setAutoRefresh(true);
        int height = getAdaptiveHeight();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = getBottomMargin();
        bannerContainer = new LinearLayout(activity);
        frameLayout.addView(bannerContainer, params);
        // Loads before the replay below, so show() finds a non-null ad and passes it the
        // container.
        bannerAd.load();

        if (showPending) {
            show();
        } else {
            hide();
        }
    }
}
