// Stand-in for the Moloco SDK's entry point and ad formats (not served). The banner create calls
// hand on to the project's own ads.PlacementRegistry, made from the project's init fetcher on first
// use: a banner for a registered banner placement, else null.
package com.moloco.sdk.publisher

import ads.PlacementRegistry
import ads.Result
import ads.getFetcher
import android.app.Activity
import kotlinx.coroutines.runBlocking
import standin.Trace

enum class AdFormatType {
    BANNER, MREC, INTERSTITIAL, REWARDED;

    fun toTitlecase() = name.lowercase().replaceFirstChar { it.uppercase() }
}

object Moloco {
    private val registry by lazy {
        PlacementRegistry((runBlocking { getFetcher().fetchConfig("") } as Result.Success).value)
    }

    fun createBanner(activity: Activity, adUnitId: String): Banner? {
        Trace.out("moloco", "createBanner($adUnitId)")
        return registry.createBanner(activity, adUnitId)
    }

    fun createBannerTablet(activity: Activity, adUnitId: String): Banner? {
        Trace.out("moloco", "createBannerTablet($adUnitId)")
        return registry.createBannerAd(activity, adUnitId)
    }

    fun createMREC(activity: Activity, adUnitId: String): Banner? {
        Trace.out("moloco", "createMREC($adUnitId)")
        return registry.createBannerView(activity, adUnitId)
    }
}
