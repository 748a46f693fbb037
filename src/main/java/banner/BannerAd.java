/*
 * Shows a mediated banner. create picks MAX or AdMob once, and load builds a fresh view and
 * requests an ad. When an Amazon banner slot exists, the MAX request waits for the Amazon bid.
 * show attaches the view to the container and marks the banner shown. The listener's onAdDisplayed
 * fires only once it is both shown and loaded, whichever happens last. Revenue is reported with
 * the placement of the latest show, so a view made by a load after show is attached only at the
 * next show.
 */
package banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdResponse;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import ad.revenue.AmazonBidder;
import ad.revenue.RevenueTracker;
import core.AdHandle;
import core.MediatedAd;
import sdk.AdConfig;

/**
 * The mediated banner: a MAX ad view, or an AdMob one when AdMob mediates. It goes into the
 * container given to show and tells its listener when a loaded banner is on screen.
 */
public class BannerAd implements AdHandle, MediatedAd {
    private final Activity activity;
    private final String adUnitId;
    private final boolean max;
    private BannerAdListener listener;
    private boolean autoRefresh;
    private View view;
    private boolean loaded;
    private boolean shown;
    private String placement;

    private BannerAd(Activity activity, String adUnitId, boolean max) {
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.max = max;
    }

    /** MAX for mediation type 0, AdMob otherwise. */
    public static BannerAd create(Activity activity, String adUnitId) {
        // Platform code 0 selects MAX; any other code selects AdMob.
        return new BannerAd(activity, adUnitId, AdConfig.getInstance().getPlatformCode(activity) == 0);
    }

    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * Read only in load, so it must be set before load. It affects only MAX views, where false
     * stops auto-refresh.
     */
    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    /**
     * Each call replaces view with a new one. A previous view stays in whatever container holds
     * it.
     */
    public void load() {
        if (max) {
            MaxAdView adView = new MaxAdView(adUnitId, activity);
            adView.setListener(new MaxBannerListener());
            // placement is read when the revenue event arrives, so it is the one from the latest
            // show.
            adView.setRevenueListener(ad -> RevenueTracker.onMaxAdRevenue(ad, placement));
            if (!autoRefresh) {
                adView.stopAutoRefresh();
            }
            view = adView;
            // With an Amazon banner slot, the first MAX request waits for the bid, as the
            // full-screen formats do.
            if (AmazonBidder.hasBannerSlotId(activity)) {
                // Both outcomes start the MAX load; the bid response or the error is passed to MAX
                // as a local extra parameter.
                AmazonBidder.loadBannerAd(activity, new AmazonBidder.AmazonBidCallback() {
                    @Override
                    public void onFailure(@NonNull AdError adError) {
                        adView.setLocalExtraParameter("amazon_ad_error", adError);
                        adView.loadAd();
                    }

                    @Override
                    public void onSuccess(@NonNull DTBAdResponse adResponse) {
                        adView.setLocalExtraParameter("amazon_ad_response", adResponse);
                        adView.loadAd();
                    }
                });
            } else {
                adView.loadAd();
            }
        } else {
            AdView adView = new AdView(activity);
            adView.setAdUnitId(adUnitId);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdListener(new AdMobBannerListener());
            // The response info is read when the paid event arrives, to name the mediated adapter.
            adView.setOnPaidEventListener(value -> RevenueTracker.onAdMobRevenue(adUnitId, "banner",
                    adView.getResponseInfo().getMediationAdapterClassName(), value, placement));
            view = adView;
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * The placement is stored for revenue reports. The view is added only when it has no parent,
     * so a repeated show does not add it twice.
     */
    public void show(ViewGroup container, String placement) {
        this.placement = placement;
        if (view != null && view.getParent() == null) {
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The container becomes visible even when no view exists yet.
        container.setVisibility(View.VISIBLE);
        shown = true;
        // If the ad is already loaded, onAdDisplayed fires now; otherwise onLoaded fires it later.
        displayIfReady();
    }

    @Override
    public void hide() {
        shown = false;
        if (view != null && view.getParent() instanceof View) {
            ((View) view.getParent()).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Fires on every call while shown and loaded, so each onLoaded during a show reports a display
     * again.
     */
    private void displayIfReady() {
        if (shown && loaded && listener != null) {
            listener.onAdDisplayed();
        }
    }

    private void onLoaded() {
        // loaded is never set back to false in this class, not even after a failed load.
        loaded = true;
        if (listener != null) listener.onAdLoaded();
        displayIfReady();
    }

    private void onLoadFailed(String error) {
        if (listener != null) listener.onAdLoadFailed(adUnitId, error);
    }

    private void onClicked() {
        if (listener != null) listener.onAdClicked();
    }

    private class MaxBannerListener implements MaxAdViewAdListener {
        @Override
        public void onAdLoaded(MaxAd ad) {
            onLoaded();
        }

        @Override
        public void onAdLoadFailed(String unitId, MaxError error) {
            onLoadFailed(error.getMessage());
        }

        /**
         * MAX's own display and hide callbacks are ignored; display is reported through
         * displayIfReady instead.
         */
        @Override
        public void onAdDisplayed(MaxAd ad) {
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            // A display failure goes straight to the listener and does not change shown or loaded.
            if (listener != null) listener.onAdDisplayFailed(adUnitId, error.getMessage());
        }

        @Override
        public void onAdHidden(MaxAd ad) {
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            onClicked();
        }

        @Override
        public void onAdExpanded(MaxAd ad) {
            if (listener != null) listener.onAdExpanded();
        }

        @Override
        public void onAdCollapsed(MaxAd ad) {
            if (listener != null) listener.onAdCollapsed();
        }
    }

    /**
     * The AdMob path forwards only load, load failure and click; it has no expand, collapse or
     * display-failure events.
     */
    private class AdMobBannerListener extends AdListener {
        @Override
        public void onAdLoaded() {
            onLoaded();
        }

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            onLoadFailed(error.getMessage());
        }

        @Override
        public void onAdClicked() {
            onClicked();
        }
    }
}
