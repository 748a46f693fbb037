package creative

import ad.vast.state.CompanionState
import app.ad.select.vastUrl
import app.http.getHttpClient
import app.valbetor.ValbeTor
import android.content.Context
import android.view.View
import androidx.compose.ui.graphics.toComposeImageBitmap
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import io.ktor.client.request.get
import io.ktor.client.statement.readRawBytes
import io.ktor.http.isSuccess
import org.jetbrains.skia.Image
import vast.model.CreativeResource

/** What the companion shows. */
typealias AdUiState = CompanionState

/** A built companion end card. */
class CompanionRenderer(val uiState: AdUiState, private val webView: ValbeTor? = null) {
    /**
     * Only an HTML end card holds a web view; for an image this does nothing.
     */
    fun destroy() {
        webView?.destroy()
    }
}

/**
 * Builds the end card: a static image is downloaded and decoded; HTML is loaded into a web view whose
 * links count as clicks. Anything else, or a failure, calls onError and gives null.
 */
suspend fun createRenderer(
    resource: CreativeResource,
    context: Context,
    externalLinkHandler: ExternalLinkHandler,
    width: Int?,
    height: Int?,
    onClick: () -> Unit,
    onError: () -> Unit,
): CompanionRenderer? = try {
    when (resource) {
        is CreativeResource.Static -> {
            // The asset URL goes through vastUrl before the request is made.
            val response = getHttpClient().get(vastUrl(resource.asset.url))
            // A non-2xx status throws here, which the catch turns into onError and null.
            check(response.status.isSuccess()) { "image: ${response.status}" }
            val image = Image.makeFromEncoded(response.readRawBytes()).toComposeImageBitmap()
            CompanionRenderer(CompanionState.VastResourceImageState(image))
        }
        is CreativeResource.Html -> {
            // A tapped link first counts as a click and then goes to the link handler.
            val view = ValbeTor(context) { url -> onClick(); externalLinkHandler.handle(url) }
            // A failed load throws here and ends in onError and null.
            check(view.loadHtml(resource.content.value)) { "HTML not loaded" }
            view.visibility = View.VISIBLE
            CompanionRenderer(CompanionState.VastAdState(view), view)
        }
        is CreativeResource.Video -> error("video end cards are not rendered")
    }
} catch (e: Exception) {
    // Every failure ends here, including the video case: onError runs and no renderer is returned.
    onError()
    null
}
