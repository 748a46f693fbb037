/*
 * Checks that ValbeTor loads HTML and routes clicked URLs through the link handler given to its
 * constructor, which here records each URL and accepts only https ones. The clickthrough flow is
 * collected on the main dispatcher, so the main looper has to be drained before clicks can be
 * seen.
 */
package app.valbetor

import ads.idleUntil
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ValbeTorTest {
    private val links = mutableListOf<String>()
    private val view = ValbeTor(RuntimeEnvironment.getApplication()) { url -> links += url; url.startsWith("https:") }
    private val scope = CoroutineScope(Dispatchers.Main)

    @Test
    fun loadsHtmlAndHandsClicksToTheLinkHandler() {
        val clicks = mutableListOf<Unit>()
        scope.launch { view.clickthroughEvent.collect { clicks += it } }
        // The load runs as a coroutine on the main dispatcher, so idleUntil drains the looper
        // until the Deferred completes.
        val loaded = scope.async { view.loadHtml("<a href='https://example.com'>ad</a>") }
        idleUntil { loaded.isCompleted }
        assertTrue(loaded.getCompleted())
        val client = shadowOf(view).webViewClient
        assertTrue(client.shouldOverrideUrlLoading(view, "https://example.com"))
        // Both URLs are overridden and both reach the handler, yet only one clickthrough event is
        // emitted.
        assertTrue(client.shouldOverrideUrlLoading(view, "intent://x"))
        idleUntil { clicks.isNotEmpty() }
        assertEquals(listOf("https://example.com", "intent://x"), links)
        assertEquals(1, clicks.size)
    }
}
