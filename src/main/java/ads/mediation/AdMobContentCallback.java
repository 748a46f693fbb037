/*
 * Relays the full-screen lifecycle of one loaded AdMob interstitial to the owning adapter's event
 * listener, reaching the adapter through the load callback that created this object. Shown and
 * dismissed events take the network name from this callback's own ad, while clicks read the
 * owner's current ad. A failure to show also starts a new load when auto-loading is on, and
 * dismissal clears the adapter's stored ad.
 */
package ads.mediation;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class AdMobContentCallback extends FullScreenContentCallback {

    public final AdMobLoadCallback loadCallback;
    public final InterstitialAd ad;

    public AdMobContentCallback(AdMobLoadCallback loadCallback, InterstitialAd ad)
    {
        this.loadCallback = loadCallback;
        this.ad = ad;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        if (loadCallback.owner.eventListener != null) {
            final String network = ad.getResponseInfo().getMediationAdapterClassName();
            loadCallback.owner.eventListener.onDisplayed(loadCallback.owner.adUnitId, loadCallback.owner.placement, null, network, null, 0, 0, null, 0);
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        if (loadCallback.owner.eventListener != null) {
            final String network = ad.getResponseInfo().getMediationAdapterClassName();
            loadCallback.owner.eventListener.onDisplayFailed(loadCallback.owner.adUnitId, adError.getMessage(), loadCallback.owner.placement, null, network, null, 0, null, loadCallback.owner.computeDelay(loadCallback.owner.loadStartMillis));
        }

        // The display failure is flagged before reloading, and the reload goes through owner.load,
        // which hops to the UI thread, with the placement captured when this ad was loaded.
        if (loadCallback.owner.autoLoad) {
            loadCallback.owner.suppressDisplayFailure = true;
            loadCallback.owner.load(loadCallback.placement);
        }
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();

        // Clearing the stored ad makes the owner's isReady return false, so a later show reports
        // Ad Not Ready until another load succeeds.
        loadCallback.owner.interstitialAd = null;

        if (loadCallback.owner.eventListener != null) {
            final String network = ad.getResponseInfo().getMediationAdapterClassName();
            // The hide delay is measured from showTimeMillis, unlike the other events, which use
            // loadStartMillis.
            loadCallback.owner.eventListener.onHidden(loadCallback.owner.adUnitId, loadCallback.owner.placement, null, network, null, 0, 0, null, 0, loadCallback.owner.computeDelay(loadCallback.owner.showTimeMillis));
        }
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        if (loadCallback.owner.eventListener != null) {
            // Reads the owner's current ad rather than this callback's ad, so after dismissal or a
            // newer load the network can be null or belong to another ad; the placement is the one
            // captured at load time, not the owner's field.
            ResponseInfo responseInfo = loadCallback.owner.interstitialAd != null ? loadCallback.owner.interstitialAd.getResponseInfo() : null;
            String network = responseInfo != null ? responseInfo.getMediationAdapterClassName() : null;
            loadCallback.owner.eventListener.onClicked(loadCallback.owner.adUnitId, loadCallback.placement, null, network, null, 0, null, 0);
        }
    }
}
