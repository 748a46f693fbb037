/*
 * Adapts an AppLovin MAX interstitial to the shared base ad class: the first load builds one MAX
 * instance, forwards every MAX callback to the event listener with waterfall details, and retries
 * failed loads on a main-thread handler. That first load can fetch an Amazon bid before asking MAX
 * for an ad, while later loads and retries go straight to the existing instance. Show passes
 * network, readiness and memory checks, then displays after a short delay. loadedAd, retryCount
 * and firstLoadPending are shared between the public calls and the listener, and show cannot
 * succeed until load has built the instance.
 */
package ads.mediation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdResponse;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import sdk.AdConfig;
import config.FeatureFlags;
import ad.revenue.AdRevenueTracker;
import ad.revenue.AmazonBidder;
import ad.revenue.AdEventLogger;
import ad.revenue.NetworkUtils;
import ad.revenue.RevenueTracker;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * AppLovin MAX Interstitial Mediation Adapter
 * Integrates AppLovin SDK with the mediation framework
 */
public class MaxInterstitial extends BaseInterstitialAd {

    /**
     * Main-looper handler used only for load retries, so retries run on the UI thread whichever
     * thread reported the failure.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public MaxInterstitialAd maxInterstitial;
    /**
     * Consecutive failed loads; it drives the retry backoff and returns to zero on each successful
     * load.
     */
    public int retryCount = 0;
    /**
     * True until the first load call, which builds the MAX instance and wires its listeners once;
     * later loads only request another ad.
     */
    public boolean firstLoadPending = true;

    public MaxInterstitial(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    @Override
    public boolean isReady() {
        // Readiness needs a built instance, an ad that MAX reports ready, and a live connection,
        // so losing the network makes a loaded ad count as not ready.
        return maxInterstitial != null && maxInterstitial.isReady() && NetworkUtils.isConnected(activity);
    }

    /**
     * Show the interstitial ad with network and readiness checks
     * 
     * @param placement Placement identifier for tracking
     */
    @Override
    public void show(String placement) {
        // Network is checked before readiness because isReady also fails offline; this order gives
        // the offline case its own status plus a reported display failure, while a merely unready
        // ad only sets a status.
        if (!NetworkUtils.isConnected(activity)) {
            setShowStatus(placement, "Network unavailable");
            reportFailure(placement, "Network unavailable");
            return;
        }

        if (!isReady()) {
            setShowStatus(placement, "Ad Not Ready");
            return;
        }

        // A memory limit blocks the show, which is logged and also reported as a display failure.
        if (FeatureFlags.isMemoryLimitReached("interstitial")) {
            AdEventLogger.logMemoryLimited("interstitial", adUnitId, placement);
            reportFailure(placement, "Memory limit reached");
            return;
        }

        setShowStatus(placement, null);
        super.show(placement);

        // The no-argument Handler binds to the calling thread's looper, so show must run on a
        // thread that has one; the actual display is deferred 100 ms, after super.show has run.
        new Handler().postDelayed(() -> MaxInterstitial.this.doShow(placement), 100);
    }

    /**
     * Internal show method - delegates to MAX SDK
     * 
     * @param placement Placement identifier
     */
    private void doShow(String placement) {
        // The instance is checked again because this runs after the delay; the placement is passed
        // on to MAX with the show.
        if (maxInterstitial != null) {
            maxInterstitial.showAd(placement);
        }
    }

    /**
     * Copies each extra key-value pair onto the MAX instance; load calls it only right after
     * creating the instance, so entries added later do not reach an existing one.
     */
    public void applyExtraParameters(@NonNull MaxInterstitialAd interstitial) {
        if (extraParameters.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> entry : extraParameters.entrySet()) {
            interstitial.setExtraParameter(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Last successfully loaded ad, cleared at the start of each load, so until the next success
     * reportFailure reports it as absent; reload leaves it unchanged.
     */
    public MaxAd loadedAd;

    public final void reportFailure(String placement, String errorMessage) {
        if (eventListener != null) {
            MaxAd ad = loadedAd;
            // Example: a failure before any ad has loaded reports a null network, waterfall name
            // and creative, with -1 as the response count.
            if (ad == null) {
                eventListener.onDisplayFailed(adUnitId, errorMessage, placement, null, null, null, -1, null, computeDelay(loadStartMillis));
            } else {
                MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                String waterfallName = waterfall != null ? waterfall.getName() : null;
                int waterfallResponseCount = waterfall != null ? waterfall
                        .getNetworkResponses().size() : -1;
                eventListener.onDisplayFailed(adUnitId, errorMessage, placement, null, loadedAd.getNetworkName(), waterfallName, waterfallResponseCount, loadedAd
                        .getCreativeId(), computeDelay(loadStartMillis));
            }
        }
    }

    /**
     * Requests a new ad from the existing MAX instance, if any.
     *
     * @param placement Placement identifier
     */
    public final void reload(String placement) {
        // Does nothing before the first load has built an instance; unlike load it keeps loadedAd,
        // and it asks MAX for an ad before calling super.load.
        if (maxInterstitial != null) {
            maxInterstitial.loadAd();
            super.load(placement);
        }
    }

    @Override
    public void load(String placement) {
        super.load(placement);
        loadedAd = null;

        // Only the first call sets up the instance, and the listener below is bound once, so its
        // load callbacks and retries keep the placement passed to this first call.
        if (firstLoadPending) {
            firstLoadPending = false;

            // The null check keeps an instance that was already assigned instead of replacing it.
            if (maxInterstitial == null) {
                maxInterstitial = new MaxInterstitialAd(adUnitId, activity);
                applyExtraParameters(maxInterstitial);
            }

            maxInterstitial.setListener(new MaxAdListener() {

                                            @Override
                                            public void onAdLoaded(MaxAd ad) {
                                                // Storing the ad lets reportFailure describe it
                                                // later, and resetting the counter restarts the
                                                // backoff at 2 s.
                                                loadedAd = ad;
                                                retryCount = 0;

                                                if (eventListener != null) {
                                                    MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                                                    String waterfallName = waterfall != null ? waterfall.getName() : null;
                                                    // A missing waterfall yields -1 for the response
                                                    // count and the latency instead of failing.
                                                    int waterfallResponseCount = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                                                    long loadTimeMillis = waterfall != null ? waterfall.getLatencyMillis() : -1L;
                                                    eventListener.onLoaded(adUnitId, placement, computeDelay(loadStartMillis), null, ad.getNetworkName(), waterfallName, waterfallResponseCount, loadTimeMillis,
                                                            ad.getCreativeId(), ad.getRevenue());
                                                }
                                            }

                                            @Override
                                            public void onAdLoadFailed(String adUnitId, MaxError error) {
                                                // Set before the listener is told, so the base
                                                // class keeps a failure that the retry handles to
                                                // itself.
                                                if (autoLoad)
                                                    suppressLoadFailure = true;

                                                if (eventListener != null) {
                                                    eventListener.onLoadFailed(adUnitId, error.getMessage(), placement, computeDelay(loadStartMillis));
                                                }

                                                if (autoLoad) {
                                                    retryCount++;

                                                    // The exponent is capped at 6, so delays run 2, 4,
                                                    // 8, 16, 32 s and then stay at 64 s; retries
                                                    // continue without a count limit while autoLoad is
                                                    // on.
                                                    long retryDelayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryCount)));

                                                    // Retrying through reload calls MAX directly and
                                                    // skips the first-load setup and Amazon bid.
                                                    handler.postDelayed(() -> retryLoad(placement), retryDelayMillis);
                                                }
                                            }

                                            private void retryLoad(String placement) {
                                                MaxInterstitial.this.reload(placement);
                                            }

                                            @Override
                                            public void onAdDisplayed(MaxAd ad) {
                                                if (eventListener != null) {
                                                    MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                                                    String waterfallName = waterfall != null ? waterfall.getName() : null;
                                                    int waterfallResponseCount = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                                                    long loadTimeMillis = waterfall != null ? waterfall.getLatencyMillis() : -1L;
                                                    // Display, hide, click and display-failure events
                                                    // report the adapter's current placement field, not
                                                    // the placement captured by the first load.
                                                    eventListener.onDisplayed(adUnitId, MaxInterstitial.this.placement, null, ad.getNetworkName(), waterfallName, waterfallResponseCount, loadTimeMillis,
                                                            ad.getCreativeId(), ad.getRevenue());
                                                }
                                            }

                                            @Override
                                            public void onAdHidden(MaxAd ad) {
                                                if (eventListener != null) {
                                                    MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                                                    String waterfallName = waterfall != null ? waterfall.getName() : null;
                                                    int waterfallResponseCount = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                                                    long loadTimeMillis = waterfall != null ? waterfall.getLatencyMillis() : -1L;
                                                    // The hide delay is measured from showTimeMillis,
                                                    // while load events and display failures measure
                                                    // from loadStartMillis.
                                                    eventListener.onHidden(adUnitId, MaxInterstitial.this.placement, null, ad.getNetworkName(), waterfallName, waterfallResponseCount, loadTimeMillis,
                                                            ad
                                                                    .getCreativeId(), ad.getRevenue(), computeDelay(showTimeMillis));
                                                }
                                            }

                                            @Override
                                            public void onAdClicked(MaxAd ad) {
                                                if (eventListener != null) {
                                                    MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                                                    String waterfallName = waterfall != null ? waterfall.getName() : null;
                                                    int waterfallResponseCount = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                                                    eventListener.onClicked(adUnitId, MaxInterstitial.this.placement, null, ad.getNetworkName(), waterfallName, waterfallResponseCount, ad
                                                            .getCreativeId(),
                                                            ad.getRevenue());
                                                }
                                            }

                                            @Override
                                            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                                                if (eventListener != null) {
                                                    MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                                                    String waterfallName = waterfall != null ? waterfall.getName() : null;
                                                    int waterfallResponseCount = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                                                    // The ad unit here comes from the MAX ad, while the
                                                    // other events use the adapter's field.
                                                    eventListener.onDisplayFailed(ad.getAdUnitId(), error.getMessage(), MaxInterstitial.this.placement, null, ad.getNetworkName(), waterfallName, waterfallResponseCount, ad
                                                            .getCreativeId(),
                                                            computeDelay(loadStartMillis));
                                                }

                                                // With auto-loading on, the failure is flagged
                                                // before a new ad is requested through reload, using
                                                // the first load's placement.
                                                if (autoLoad) {
                                                    suppressDisplayFailure = true;
                                                    MaxInterstitial.this.reload(placement);
                                                }
                                            }
                                        });

            // Revenue events go to the tracker with whatever placement the adapter holds when they
            // arrive.
            maxInterstitial.setRevenueListener(ad -> MaxInterstitial.this.handleRevenue(ad));

            AdRevenueTracker.setTestMode(maxInterstitial, AdConfig.getInstance().isTestMode());

            // With an Amazon interstitial slot configured, the MAX request waits for the Amazon
            // bid; success and failure both end in loadAd, with the bid response or error attached
            // as a local extra parameter under its own key.
            if (AmazonBidder.hasInterstitialSlotId(activity)) {
                AmazonBidder.loadInterstitialAd(activity,
                        new AmazonBidder.AmazonBidCallback() {
                    @Override
                    public void onSuccess(@NonNull DTBAdResponse response) {
                        // The field is checked again because the bid answers asynchronously.
                        if (MaxInterstitial.this.maxInterstitial != null) {
                            MaxInterstitial.this.maxInterstitial.setLocalExtraParameter("amazon_ad_response", response);
                            MaxInterstitial.this.maxInterstitial.loadAd();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull AdError error) {
                        if (MaxInterstitial.this.maxInterstitial != null) {
                            MaxInterstitial.this.maxInterstitial.setLocalExtraParameter("amazon_ad_error", error);
                            MaxInterstitial.this.maxInterstitial.loadAd();
                        }
                    }
                });
            } else {
                maxInterstitial.loadAd();
            }
        } else {
            // Later loads just request another ad from the existing instance; setup and the Amazon
            // bid are not repeated, and nothing happens if no instance exists.
            if (maxInterstitial != null) {
                maxInterstitial.loadAd();
            }
        }
    }

    private void handleRevenue(MaxAd ad) {
        RevenueTracker.onMaxAdRevenue(ad, placement);
    }
}
