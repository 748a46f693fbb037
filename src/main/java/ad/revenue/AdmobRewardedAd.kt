/*
 * Loads and shows an AdMob rewarded ad on behalf of the mediation SDK. loadAd must run first: a
 * successful load stores the RewardedAd and the callback returned by onSuccess, and showAd later
 * uses both. showAd attaches a full-screen listener that forwards open, close, click, impression
 * and show-failure events to that callback, along with the earned reward. The stored ad is cleared
 * on load failure, dismissal or show failure, so a later showAd call does nothing until another
 * load succeeds.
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
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * [MediationRewardedAd] that loads and shows an AdMob rewarded ad.
 */
class AdmobRewardedAd(private val adConfiguration: MediationRewardedAdConfiguration,
                      private val adLoadCallback: MediationAdLoadCallback<MediationRewardedAd?, MediationRewardedAdCallback?>) :
        MediationRewardedAd {
    /**
     * Returned by onSuccess. It is null before a successful load, and while it is null every
     * forwarded event is dropped.
     */
    private var callback: MediationRewardedAdCallback? = null
    private val context: Context
        get() = adConfiguration.getContext()
    private val placementId: String
        get() = adConfiguration.getPlacementId()

    /**
     * Holds the ad between a successful load and its dismissal or show failure. showAd does
     * nothing while it is null.
     */
    private var rewardedAd: RewardedAd? = null

    fun loadAd() {
        // An empty placement ID fails with code 101 and skips the request, leaving rewardedAd and
        // callback unset.
        if (TextUtils.isEmpty(placementId)) {
            val error = createAdError(
                101,
                "Failed to load rewarded ad from Admob. Missing or invalid Placement ID."
            )
            Log.e("AdmobMediationAdapter", error.toString())
            adLoadCallback.onFailure(error)
            return
        }

        val adRequest = AdRequest.Builder().build()

        RewardedAd.load(context, placementId, adRequest, object : RewardedAdLoadCallback() {
            override fun onAdLoaded(rewardedAd: RewardedAd) {
                Log.d("AdmobMediationAdapter", "Ad was loaded.")
                this@AdmobRewardedAd.rewardedAd = rewardedAd
                // onSuccess is given this object itself as the MediationRewardedAd.
                this@AdmobRewardedAd.callback = adLoadCallback.onSuccess(this@AdmobRewardedAd)
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.d("AdmobMediationAdapter", adError.toString())
                this@AdmobRewardedAd.rewardedAd = null
                adLoadCallback.onFailure(adError)
            }
        })
    }

    override fun showAd(context: Context) {
        if (rewardedAd != null) {
            // The listener is replaced on every showAd call. It reads callback when each event
            // fires, not when it is attached.
            rewardedAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdClicked() {
                    // Called when a click is recorded for an ad.
                    Log.d("AdmobMediationAdapter", "Ad was clicked.")
                    if (callback != null) {
                        callback!!.reportAdClicked()
                    }
                }

                override fun onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    Log.d("AdmobMediationAdapter", "Ad dismissed fullscreen content.")
                    // Clearing the ad makes any further showAd call a no-op until loadAd runs
                    // again.
                    rewardedAd = null
                    if (callback != null) {
                        callback!!.onAdClosed()
                    }
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // Called when ad fails to show.
                    Log.e("AdmobMediationAdapter", "Ad failed to show fullscreen content.")
                    rewardedAd = null
                    if (callback != null) {
                        callback!!.onAdFailedToShow(adError)
                    }
                }

                override fun onAdImpression() {
                    // Called when an impression is recorded for an ad.
                    Log.d("AdmobMediationAdapter", "Ad recorded an impression.")
                    if (callback != null) {
                        callback!!.reportAdImpression()
                    }
                }

                override fun onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    Log.d("AdmobMediationAdapter", "Ad showed fullscreen content.")
                    if (callback != null) {
                        callback!!.onAdOpened()
                    }
                }
            }
        }
        // Showing needs an Activity. A plain Context or a missing ad only produces a log line, and
        // no failure is reported to the callback.
        if (rewardedAd != null && context is Activity) {
            rewardedAd!!.show(context,
                { rewardItem: RewardItem -> notifyUserEarnedReward(rewardItem) })
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.")
        }
    }

    /**
     * Runs from the reward listener passed to show and passes the RewardItem on unchanged.
     */
    private fun notifyUserEarnedReward(rewardItem: RewardItem) {
        Log.d("AdmobMediationAdapter", "User earned reward.")
        if (callback != null) {
            callback!!.onUserEarnedReward(rewardItem)
        }
    }

}
