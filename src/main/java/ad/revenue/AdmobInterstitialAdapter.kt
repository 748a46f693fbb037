/*
 * Adapts an AdMob InterstitialAd to the mediation interstitial contract. loadAd checks the
 * placement ID and loads asynchronously, then reports success or failure to adLoadCallback; showAd
 * later presents the stored ad and forwards its full-screen events. The loaded ad lives in
 * interstitialAd and the callback returned by onSuccess lives in adCallback. Both stay null until
 * a load succeeds, so events before then are not forwarded. interstitialAd is cleared after
 * dismissal or a show failure, so showing again needs another successful loadAd.
 */
package ad.revenue

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration

class AdmobInterstitialAdapter(
    private val adConfiguration: MediationInterstitialAdConfiguration,
    private val adLoadCallback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
) : MediationInterstitialAd {

    /**
     * Read from the configuration on each access rather than cached.
     */
    private val context: Context
        get() = adConfiguration.context

    private val placementId: String
        get() = adConfiguration.getPlacementId()

    /**
     * Set by the load callback and cleared on load failure, dismissal or show failure; non-null
     * means an ad is ready for showAd.
     */
    private var interstitialAd: InterstitialAd? = null

    /**
     * Holds the value returned by onSuccess; while it is null, every safe-call report below does
     * nothing.
     */
    private var adCallback: MediationInterstitialAdCallback? = null

    fun loadAd() {
        // Check whether a valid Placement ID was received from the AdMob server.
        if (TextUtils.isEmpty(placementId)) {
            // An empty placement ID fails at once through onFailure and never starts a network
            // load.
            val error = createAdError(
                101,
                "Failed to load interstitial ad from Admob. Missing or invalid Placement ID."
            )
            Log.e(
                "AdmobMediationAdapter",
                error.toString()
            ) // Log an error.
            adLoadCallback.onFailure(error)
            return
        }
        // Create an ad request.
        val adRequest = AdRequest.Builder().build()
        // Load the interstitial ad asynchronously.
        InterstitialAd.load(
            context,
            placementId,
            adRequest,
            object : InterstitialAdLoadCallback() {
                // The ad is stored before onSuccess is reported, so it is already available when
                // the mediation layer learns the load succeeded.
                override fun onAdLoaded(ad: InterstitialAd) {
                    Log.d("AdmobMediationAdapter", "Ad was loaded.")
                    interstitialAd = ad
                    // Notify the Google Mobile Ads SDK that the ad load was successful.
                    adCallback = adLoadCallback.onSuccess(this@AdmobInterstitialAdapter)
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    Log.d("AdmobMediationAdapter", error.toString())
                    // Drops any ad from an earlier load, so showAd cannot display it after this
                    // failure.
                    interstitialAd = null
                    adLoadCallback.onFailure(error)
                }
            })
    }

    override fun showAd(context: Context) {
        // The content callback is attached before show so that open, impression and click events
        // of this showing are all captured; if interstitialAd is null the assignment is skipped.
        interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            /** AdMob has issued an ad click event for this ad. */
            override fun onAdClicked() {
                Log.d("AdmobMediationAdapter", "Ad was clicked.")
                adCallback?.reportAdClicked()
            }

            /** AdMob has dismissed this ad's fullscreen content. */
            override fun onAdDismissedFullScreenContent() {
                Log.d("AdmobMediationAdapter", "Ad dismissed fullscreen content.")
                // After dismissal a later showAd finds null and only logs "not ready" until loadAd
                // succeeds again.
                interstitialAd = null
                adCallback?.onAdClosed()
            }

            /** AdMob has failed to show this ad's fullscreen content. */
            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                Log.e(
                    "AdmobMediationAdapter",
                    "Ad failed to show fullscreen content."
                )
                // A failed showing also drops the ad, so a retry needs a fresh load.
                interstitialAd = null
                adCallback?.onAdFailedToShow(error)
            }

            /** AdMob has recorded an impression. */
            override fun onAdImpression() {
                Log.d("AdmobMediationAdapter", "Ad recorded an impression.")
                adCallback?.reportAdImpression()
            }

            /** AdMob has displayed this ad's fullscreen content. */
            override fun onAdShowedFullScreenContent() {
                Log.d("AdmobMediationAdapter", "Ad showed fullscreen content.")
                adCallback?.onAdOpened()
            }
        }
        // Showing needs both a loaded ad and an Activity; with any other Context, such as an
        // application context, nothing is shown and the mediation layer gets no callback.
        if (interstitialAd != null && context is Activity) {
            interstitialAd!!.show(context)
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.")
        }
    }

}
