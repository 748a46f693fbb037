/*
 * Answers Google Mobile Ads' mediation load calls for the banner, interstitial, rewarded and
 * native formats. Each call builds a new format-specific object from the configuration and
 * callback and calls its loadAd() at once. Each override's result is whatever that loadAd()
 * returns.
 */
package ad.revenue

import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration
import com.google.android.gms.ads.mediation.MediationNativeAdCallback
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper

/** The Adapter that Google Mobile Ads creates by name: each format's load starts that format's adapter. */
class AdmobMediationAdapter : Adapter() {
    /**
     * The adapter object is made per call and is kept only by what loadAd() does with it; this
     * class holds no reference to it.
     */
    override fun loadBannerAd(configuration: MediationBannerAdConfiguration,
                              callback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>) =
        AdmobBannerAdapter(configuration, callback).loadAd()

    override fun loadInterstitialAd(configuration: MediationInterstitialAdConfiguration,
                                    callback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>) =
        AdmobInterstitialAdapter(configuration, callback).loadAd()

    /**
     * Unlike banner and interstitial, the rewarded and native callbacks take nullable type
     * arguments, as these overrides declare them.
     */
    override fun loadRewardedAd(configuration: MediationRewardedAdConfiguration,
                                callback: MediationAdLoadCallback<MediationRewardedAd?, MediationRewardedAdCallback?>) =
        AdmobRewardedAd(configuration, callback).loadAd()

    override fun loadNativeAd(configuration: MediationNativeAdConfiguration,
                              callback: MediationAdLoadCallback<UnifiedNativeAdMapper?, MediationNativeAdCallback?>) =
        AdmobNativeAdapter(configuration, callback).loadAd()
}
