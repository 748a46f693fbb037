/*
 * Exercises the companion (end card) controller on parsed and hand-built creatives, with its
 * tracker requests reaching a local VastServer. The companion helper starts the controller and
 * collects its events on the main dispatcher. It then waits until the controller has a state or an
 * event, so each test begins after the resource is ready or has failed. Link opens go to a lambda
 * that records the URL and returns true.
 */
package vast

import ad.vast.state.CompanionState.VastAdState
import ad.vast.state.CompanionState.VastResourceImageState
import android.app.Activity
import android.webkit.WebView
import app.ad.select.VastParserFactory
import ads.Result
import companion.controller.CompanionControllerImpl
import companion.controller.CompanionEvent
import companion.controller.CompanionState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import vast.model.AdCreative
import vast.model.CreativeResource

@RunWith(RobolectricTestRunner::class)
class CompanionControllerTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Created for each test; its constructor sets the host property that tracker requests go to.
     */
    private val server = VastServer()
    private val links = mutableListOf<String>()
    private val events = mutableListOf<CompanionEvent>()

    @After
    fun close() = server.close()

    private fun companion(creative: AdCreative) =
        CompanionControllerImpl(CompanionState(creative), activity) { links += it; true }.also {
            it.events.onEach { event -> events += event }.launchIn(CoroutineScope(Dispatchers.Main))
            // Waits up to 20 seconds of real time; a ready state or any event, such as Error, ends
            // the wait.
            server.await { it.state.value != null || events.isNotEmpty() }
        }

    private fun parsed(companion: String) =
        runBlocking { (VastParserFactory.create().parseVast(vast(companion = companion)) as Result.Success).value }.companions.single()

    @Test
    fun anImageEndCardFiresItsViewAndClickTrackersOnceAndOpensItsLinkEachClick() {
        val controller = companion(parsed(IMAGE_COMPANION))
        assertTrue(controller.state.value is VastResourceImageState)
        // Display and click are each called twice: trackers must fire once, yet each call still
        // emits an event and each click opens the link.
        controller.onDisplayStarted()
        controller.onDisplayStarted()
        controller.onClickThrough()
        controller.onClickThrough()
        // requests() sorts, so click comes before view whatever order they were sent in.
        assertEquals(listOf("/companion-click", "/companion-view"), server.requests())
        assertEquals(listOf("https://advertiser.example.com/store", "https://advertiser.example.com/store"), links)
        assertEquals(listOf(CompanionEvent.DisplayStarted, CompanionEvent.DisplayStarted, CompanionEvent.ClickThrough,
            CompanionEvent.ClickThrough), events)
        controller.destroy()
        // After destroy the state is null.
        assertNull(controller.state.value)
    }

    @Test
    fun anHtmlEndCardIsAWebViewWhoseLinksAreClicks() {
        val controller = companion(parsed("""<Companion width="300" height="250">
            <HTMLResource><![CDATA[<a href="https://advertiser.example.com/html">Buy</a>]]></HTMLResource>
            <CompanionClickTracking>https://track.example.com/companion-click</CompanionClickTracking></Companion>"""))
        // An HTML resource gives a VastAdState whose view is a WebView.
        val view = (controller.state.value as VastAdState).view as WebView
        // Calling the client's URL override directly acts as the page following the link.
        view.webViewClient.shouldOverrideUrlLoading(view, "https://advertiser.example.com/html")
        // Lets the background click tracker request arrive before requests() is read.
        server.idle()
        assertEquals(listOf("https://advertiser.example.com/html"), links)
        assertEquals(listOf("/companion-click"), server.requests())
        assertEquals(listOf(CompanionEvent.ClickThrough), events)
    }

    @Test
    fun anEndCardThatCannotBeShownReportsAnError() {
        // Only a video resource is given: the state stays null and a single Error event is
        // emitted.
        val controller = companion(AdCreative(320, 480, listOf(CreativeResource.Video("end.mp4")), null, null, null))
        assertNull(controller.state.value)
        assertEquals(listOf(CompanionEvent.Error), events)
    }
}
