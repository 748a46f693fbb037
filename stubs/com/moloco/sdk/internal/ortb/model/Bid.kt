// Stand-in for the Moloco SDK's OpenRTB bid model (not served): the bid that a load is given, read
// from its JSON {"adm", "price", "burl", "sdk_events": {"load_success", "load_fail",
// "show_success", "show_fail", "click"}}.
package com.moloco.sdk.internal.ortb.model

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class SdkEvents(
    val loadSuccessUrl: String? = null,
    val loadFailUrl: String? = null,
    val showSuccessUrl: String? = null,
    val showFailUrl: String? = null,
    val clickUrl: String? = null,
)

typealias l_2 = SdkEvents

class Bid(val adm: String, val price: Float?, val burl: String?, val sdkEvents: SdkEvents?) {
    companion object {
        /** The bid in the JSON (its adm empty if it has none), or null if the JSON is not an object. */
        fun parse(json: String): Bid? {
            val bid = runCatching { Json.parseToJsonElement(json).jsonObject }.getOrNull() ?: return null
            fun JsonObject.text(key: String) = this[key]?.jsonPrimitive?.content
            val events = bid["sdk_events"]?.jsonObject
            return Bid(
                adm = bid.text("adm") ?: "",
                price = bid["price"]?.jsonPrimitive?.floatOrNull,
                burl = bid.text("burl"),
                sdkEvents = events?.let {
                    SdkEvents(it.text("load_success"), it.text("load_fail"), it.text("show_success"),
                        it.text("show_fail"), it.text("click"))
                },
            )
        }
    }
}
