/*
 * Loads a banner through ApplovinBannerAdapter for three MAX sizes and prints every call that the
 * listener proxy receives. Each size gets a fresh adapter, which is destroyed after the main
 * looper is idled. Then, for each AdFormatType, it builds the sample bid request and parses the
 * body's first imp. It prints the header count, the creative header, the banner size, instl, rwdd
 * and whether a video object is present.
 */
package examples

import android.app.Activity
import android.os.Looper
import android.view.View
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.sdk.AppLovinSdk
import com.moloco.sdk.adapter.AdapterLogger
import com.moloco.sdk.adapter.applovin.ApplovinBannerAdapter
import com.moloco.sdk.adapter.bid.BidRequestSamples
import com.moloco.sdk.publisher.AdFormatType
import io.ktor.client.request.HttpRequestBuilder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/**
 * MAX's part for the Moloco banner adapter: loads a banner of each size for the placement banner10
 * and prints what the MAX listener hears; then prints the sample bid request of each ad format.
 */
@RunWith(RobolectricTestRunner::class)
class MolocoBannerAdapterExample {
    companion object {
        @JvmStatic
        fun main(args: Array<String>) = Launch.run(MolocoBannerAdapterExample::class.java)
    }

    @Test
    fun run() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The proxy prints each listener call, naming views by class and other arguments by their
        // text, and returns null.
        val listener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MaxAdViewAdapterListener::class.java)) { _, method, args ->
            println("listener <- ${method.name}(${args.orEmpty().joinToString { (it as? View)?.javaClass?.simpleName ?: "$it" }})")
            null
        } as MaxAdViewAdapterListener
        // LEADER is loaded as AdFormatType.BANNER; only MREC is paired with a type of its own.
        val sizes = listOf(MaxAdFormat.BANNER to AdFormatType.BANNER, MaxAdFormat.LEADER to AdFormatType.BANNER, MaxAdFormat.MREC to AdFormatType.MREC)
        for ((format, type) in sizes) {
            println("${format.label}:")
            val adapter = ApplovinBannerAdapter(AdapterLogger("MolocoAdapter", true), AppLovinSdk.getInstance(activity))
            adapter.load(MaxAdapterResponseParameters("banner10", null, true), format, activity, listener, type)
            // Runs the callbacks the load posted, so the listener prints them before destroy.
            shadowOf(Looper.getMainLooper()).idle()
            adapter.destroy()
        }

        println("sample bid requests for ${BidRequestSamples.testPlacementIdApiUrl}:")
        for (type in AdFormatType.entries) {
            val request = HttpRequestBuilder()
            // testPlacementIdRequestBody runs with BidRequestSamples in scope and request as its
            // receiver; headers it sets on request are read below.
            val body = with(BidRequestSamples) { request.testPlacementIdRequestBody(type) }
            // The !! and [0] throw if the body has no imp or an empty one, and the banner lookup
            // below throws if a format's imp has no banner object.
            val imp = Json.parseToJsonElement(body).jsonObject["imp"]!!.jsonArray[0].jsonObject
            val banner = imp["banner"]!!.jsonObject
            println("$type: ${request.headers.names().size} test headers, creative ${request.headers["X-Moloco-AdHoc-Test-CreativeName"]}; " +
                    "body ${body.length} chars: imp ${banner["w"]}x${banner["h"]}, instl ${imp["instl"]}, rwdd ${imp["rwdd"]}, video ${"video" in imp}")
        }
    }
}
