// Stand-in for the Moloco SDK's mediation-adapter support (not served): the adapter's logger, the
// privacy service type, and an ad load for a mediation adapter, whose bid the ad service answers
// with an ad for the placement's format.
package com.moloco.sdk.adapter

import android.app.Activity
import com.moloco.sdk.publisher.AdFormatType
import com.moloco.sdk.publisher.AdLoad

class AdapterLogger(val TAG: String, val isDebugBuild: Boolean)

data class AdPrivacyData(val advertisingId: String, val isLimitAdTrackingEnabled: Boolean)

interface AdPrivacyService {
    suspend operator fun invoke(): AdPrivacyData
}

fun AdLoad.loadAd(
    activity: Activity,
    adFormatType: AdFormatType,
    placementId: String,
    userId: String?,
    mediationName: String,
    adapterVersion: String,
    listener: AdLoad.Listener,
) = load("""{"adm": "<p>${adFormatType.toTitlecase()} ad</p>"}""", listener)
