/*
 * Receives the outcome of one AdMob interstitial load for a given placement and writes it back
 * into the owning adapter. On success it stores the ad, resets the retry counter, attaches the
 * content and paid-event callbacks, and reports the load. On failure it clears the ad and reports
 * it, and with auto-loading it schedules a retry on the owner's main-thread handler with a
 * doubling delay.
 */
package ads.mediation;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import ad.revenue.RevenueTracker;

import java.util.concurrent.TimeUnit;

public class AdMobLoadCallback extends InterstitialAdLoadCallback {

    public final AdMobInterstitial owner;
    public final String placement;

    public AdMobLoadCallback(AdMobInterstitial owner, String placement)
    {
        this.owner = owner;
        this.placement = placement;
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd ad) {
        super.onAdLoaded(ad);

        owner.retryCount = 0;
        owner.interstitialAd = ad;

        // The content callback receives this object so it can reach both the owner and the
        // placement captured here.
        owner.interstitialAd.setFullScreenContentCallback(new AdMobContentCallback(this, ad));
        owner.interstitialAd.setOnPaidEventListener(value -> AdMobLoadCallback.this.onPaidEvent(value));

        if (owner.eventListener != null) {
            final String network = ad.getResponseInfo().getMediationAdapterClassName();
            owner.eventListener.onLoaded(owner.adUnitId, placement, owner.computeDelay(owner.loadStartMillis), null, network, null, 0, 0, null, 0);
        }
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);

        owner.interstitialAd = null;

        // Marks the failure as handled by the retry, for the base class to read before it tells the
        // listener; no retry follows the seventh failure, so from there failures are reported.
        if (owner.autoLoad)
            owner.suppressLoadFailure = owner.retryCount < 6;

        if (owner.eventListener != null) {
            owner.eventListener.onLoadFailed(owner.adUnitId, loadAdError.getMessage(), placement, owner.computeDelay(owner.loadStartMillis));
        }

        if (owner.autoLoad)
        {
            owner.retryCount++;

            if (owner.retryCount <= 6) {
                // Retry n waits 2^n seconds, so the first failure waits 2 s and the sixth 64 s;
                // the counter returns to zero only on a successful load or through the owner's
                // foreground handling.
                final long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, owner.retryCount));
                owner.handler.postDelayed(() -> reloadAd(placement), delayMillis);
            }
        }
    }

    private void reloadAd(String placement) {
        owner.load(placement);
    }

    private void onPaidEvent(AdValue value) {
        // Reports under the owner's placement field rather than this callback's placement, and
        // names the network as unknown when no ad is stored.
        String network = owner.interstitialAd != null ? owner.interstitialAd.getResponseInfo().getMediationAdapterClassName() : "unknown";
        RevenueTracker.onAdMobRevenue(owner.adUnitId, "interstitial", network, value, owner.placement);
    }
}
