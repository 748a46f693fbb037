package ad.revenue

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration

/**
 * Banner adapter. It is its own AdListener, so AdView events arrive directly as this class's
 * overrides.
 */
class AdmobBannerAdapter(private val adConfiguration: MediationBannerAdConfiguration,
                  private val adLoadCallback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>) :
    MediationBannerAd, AdListener() {

    private var adCallback: MediationBannerAdCallback? = null
    private val context: Context
        get() = adConfiguration.context
    private val placementId: String
        get() = adConfiguration.getPlacementId()
    /**
     * The AdView is built when the adapter is constructed, with the placement read at that moment,
     * even if loadAd later rejects an empty placement.
     */
    private val adView: AdView = AdView(context).apply {
            adUnitId = placementId
            adSize = adConfiguration.adSize
            adListener = this@AdmobBannerAdapter
        }

    override fun getView(): View {
        return adView
    }

    fun loadAd() {
        // Check whether a valid Placement ID was received from the AdMob server.
        if (TextUtils.isEmpty(placementId)) {
            val error = createAdError(101, "Failed to load banner ad from Admob. Missing or invalid Placement ID.")
            Log.e("AdmobMediationAdapter", error.toString())
            adLoadCallback.onFailure(error)
            return
        }

        // Create an ad request.
        val adRequest = AdRequest.Builder().build()
        // Request an ad from AdMob.
        adView.loadAd(adRequest)
    }

    /** AdMob has rendered an ad. */
    override fun onAdLoaded() {
        Log.d("AdmobMediationAdapter", "Ad was loaded.")
        // Each successful load calls onSuccess again, and the callback it returns replaces the
        // stored one.
        adCallback = adLoadCallback.onSuccess(this@AdmobBannerAdapter)
    }

    /** AdMob has issued an ad click event for this ad. */
    override fun onAdClicked() {
        Log.d("AdmobMediationAdapter", "Ad was clicked.")
        // Events that arrive before the first successful load are dropped, because adCallback is
        // still null.
        adCallback?.reportAdClicked()
    }

    /** AdMob has recorded a user impression. */
    override fun onAdImpression() {
        Log.d("AdmobMediationAdapter", "Ad recorded an impression.")
        adCallback?.reportAdImpression()
    }

    /** AdMob was unable to render an ad. */
    override fun onAdFailedToLoad(error: LoadAdError) {
        Log.d("AdmobMediationAdapter", error.toString())
        // Failure is always reported through the load callback, even after an earlier success.
        adLoadCallback.onFailure(error)
    }
}
