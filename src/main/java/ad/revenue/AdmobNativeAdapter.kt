/*
 * Requests one AdMob native ad for the mediation SDK and reports the outcome through the load
 * callback. loadAd checks the placement ID, then builds an AdLoader whose native-ad handler wraps
 * the ad in AdmobNativeAdMapper and passes it to onSuccess, keeping the callback that onSuccess
 * returns. Clicks and impressions from the listener are forwarded to that callback, so they reach
 * the SDK only after a successful load.
 */
package ad.revenue

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationNativeAdCallback
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

/**
 * Loads an AdMob native ad for mediation.
 */
class AdmobNativeAdapter(private val adConfiguration: MediationNativeAdConfiguration,
                         private val adLoadCallback: MediationAdLoadCallback<UnifiedNativeAdMapper?, MediationNativeAdCallback?>) :
        UnifiedNativeAdMapper() {
    /**
     * Set from the return value of onSuccess. Until then it is null, and click or impression
     * events are logged but not forwarded.
     */
    private var callback: MediationNativeAdCallback? = null

    /**
     * Both getters read the configuration on each access, and the placement ID is parsed from the
     * server parameters by getPlacementId.
     */
    private val context: Context
        get() = adConfiguration.getContext()
    private val placementId: String
        get() = adConfiguration.getPlacementId()

    private fun onNativeAdLoaded(ad: NativeAd) {
        Log.d("AdmobMediationAdapter", "Ad was loaded.")
        val admobNativeAdMapper = AdmobNativeAdMapper(ad, context)
        callback = adLoadCallback.onSuccess(admobNativeAdMapper)
    }

    fun loadAd() {
        // An empty ID fails with code 101 before any request is made. getPlacementId also returns
        // an empty ID for a missing or malformed parameter.
        if (TextUtils.isEmpty(placementId)) {
            val adError = createAdError(
                101,
                "Failed to load native ad from Admob. Missing or invalid Placement ID."
            )
            Log.e("AdmobMediationAdapter", adError.toString())
            adLoadCallback.onFailure(adError)
            return
        }
        val adLoader: AdLoader = AdLoader.Builder(context, placementId)
                .forNativeAd { ad: NativeAd -> onNativeAdLoaded(ad) }
                .withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        // Handle the failure by logging to the console.
                        Log.d("AdmobMediationAdapter", adError.toString())
                        // A load failure goes straight to onFailure, so callback stays null.
                        adLoadCallback.onFailure(adError)
                    }

                    override fun onAdClicked() {
                        Log.d("AdmobMediationAdapter", "Ad was clicked")
                        if (callback != null) {
                            callback!!.reportAdClicked()
                        }
                    }

                    override fun onAdImpression() {
                        Log.d("AdmobMediationAdapter", "Ad recorded an impression.")
                        if (callback != null) {
                            callback!!.reportAdImpression()
                        }
                    }
                })
                .withNativeAdOptions(NativeAdOptions.Builder().build())
                .build()
        adLoader.loadAd(AdRequest.Builder().build())
    }
}
