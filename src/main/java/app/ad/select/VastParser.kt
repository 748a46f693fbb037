/*
 * Suspending parse of VAST XML into a VastAd, or a String error.
 */
package app.ad.select

import ads.Result
import vast.model.VastAd

interface VastParser {
    suspend fun parseVast(vastXml: String): Result<VastAd, String>
}
