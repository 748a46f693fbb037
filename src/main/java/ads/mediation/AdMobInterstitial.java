package ads.mediation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import config.FeatureFlags;
import ad.revenue.AdEventLogger;
import ad.revenue.ForegroundWatcher;
import ad.revenue.NetworkUtils;

/**
 * AdMob Interstitial Mediation Adapter
 */
public class AdMobInterstitial extends BaseInterstitialAd {

    /**
     * Set only by AdMobLoadCallback on a successful load and cleared on load failure or dismissal,
     * so non-null means an ad is held and not yet dismissed.
     */
    public InterstitialAd interstitialAd;
    /**
     * Consecutive failed loads; reset to zero on any successful load or on a foreground reload.
     */
    public int retryCount = 0;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final ForegroundWatcher lifecycleObserver;

    /**
     * Registers for foreground changes so pending retries can be cancelled in the background and
     * restarted on return.
     */
    public AdMobInterstitial(Activity activity, String adUnitId) {
        super(activity, adUnitId);
        lifecycleObserver = new ForegroundWatcher(activity);
        lifecycleObserver.registerListener(this::onForegroundChanged);
    }

    @Override
    public boolean isReady() {
        // Ready needs both a held ad and a live connection; an ad held while offline reports not
        // ready.
        return interstitialAd != null && NetworkUtils.isConnected(activity);
    }

    /**
     * Starts the ad loading process on the main thread
     *
     * @param placement Placement identifier for tracking
     */
    @Override
    public void load(String placement) {
        if (activity == null) {
            return;
        }
        
        // Both load and show hop to the UI thread, so callers may invoke them from any thread.
        activity.runOnUiThread(() -> AdMobInterstitial.this.doLoad(placement));
    }

    /**
     * Internal method to load AdMob interstitial ad
     * 
     * @param placement Placement identifier
     */
    private void doLoad(String placement) {
        super.load(placement);

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(activity,
                adUnitId,
                adRequest,
                new AdMobLoadCallback(this, placement));
    }

    /**
     * Shows the AdMob interstitial ad
     */
    private void showAd() {
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        }
    }

    /**
     * Shows the interstitial ad with error checking
     * 
     * @param placement Placement identifier
     */
    @Override
    public void show(String placement) {
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(() -> AdMobInterstitial.this.doShow(placement));
    }

    /**
     * Internal show method with error handling
     * 
     * @param placement Placement identifier
     */
    private void doShow(String placement) {
        if (!NetworkUtils.isConnected(activity)) {
            setShowStatus(placement, "Network unavailable");
            reportFailure(placement, "Network unavailable");
            return;
        }

        if (!isReady()) {
            setShowStatus(placement, "Ad Not Ready");
            return;
        }

        // While this flag is on, no ad is shown: the attempt is logged and reported as a display
        // failure instead.
        if (FeatureFlags.isMemoryLimitReached("interstitial")) {
            AdEventLogger.logMemoryLimited("interstitial", adUnitId, placement);
            reportFailure(placement, "Memory limit reached");
            return;
        }

        // Clearing the status and calling super.show before the real show lets the base class
        // record the show before any AdMob callback fires.
        setShowStatus(placement, null);
        super.show(placement);

        // The ad is shown 100 ms later; if the ad is cleared in that window, showAd does nothing.
        new Handler().postDelayed(() -> AdMobInterstitial.this
                .showAd(), 100);
    }

    /**
     * Reports display failure to listener
     * 
     * @param placement Placement identifier
     * @param errorMessage Error description
     */
    public final void reportFailure(String placement, String errorMessage) {
        if (eventListener != null) {
            String network = null;
            // The network name is taken from the held ad when there is one, and stays null when no
            // ad is loaded.
            ResponseInfo responseInfo = interstitialAd == null ? null : interstitialAd.getResponseInfo();
            if (responseInfo != null) {
                network = responseInfo.getMediationAdapterClassName();
            }
            eventListener.onDisplayFailed(adUnitId, errorMessage, placement, null, network, null, 0, null, computeDelay(loadStartMillis));
        }
    }

    /**
     * Handles lifecycle changes for retry management
     * 
     * @param foreground true if app in foreground, false if background
     */
    private void onForegroundChanged(boolean foreground) {
        if (!foreground) {
            // Going to the background drops every pending retry on this handler.
            handler.removeCallbacksAndMessages(null);
        } else if (retryCount != 0) {
            handler.removeCallbacksAndMessages(null);
            if (autoLoad) {
                retryCount = 0;
                load(loadPlacement);
            }
        }
    }
}
