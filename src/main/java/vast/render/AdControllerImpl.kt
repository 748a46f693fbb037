/*
 * Runs one interactive VAST ad session on the main thread: a linear video part, followed by an
 * optional companion part. The init block collects events from the linear and companion
 * controllers and turns them into tracker calls, state changes and VastEvents on a shared flow.
 * adPartState selects the renderer to show, and overlayState drives the close countdown and the
 * closable state. TrackerSession fires each one-shot tracker at most once. show() and replay()
 * switch to the linear part, and destroy() cancels the scope and releases both controllers.
 */
package vast.render

import android.app.Activity
import companion.controller.CompanionController
import companion.controller.CompanionControllerImpl
import companion.controller.CompanionEvent
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import vast.model.CreativeResource
import vast.model.CreativeType
import vast.model.TrackingCategory
import linear.LinearAdController
import linear.LinearEvent

/**
 * Interactive VAST ad session.
 *
 * Use [AdController.destroy] to stop linear playback and cancel internal actions.
 *
 */
@Suppress("LongParameterList")
internal class AdControllerImpl(
    adState: AdState,
    private val externalLinkHandler: ExternalLinkHandler,
    private val activity: Activity,
    overrideSkipEnabled: Boolean?,
    overrideSkipEnabledDelaySeconds: Int,
    autoStoreOnSkip: Boolean,
    autoStoreOnComplete: Boolean,
    closeDelaySeconds: Int,
) : AdController {
    /**
     * emitEvent also launches into this scope, so after destroy no further VastEvents reach
     * eventFlow and no collector runs.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    // Seconds of the close countdown; there is no countdown when there is no companion to show.
    private val closeDelaySeconds = if (adState.companionState == null) {
        0
    } else {
        closeDelaySeconds
    }

    /**
     * skipImmediately is true exactly when there is no companion state.
     */
    private val linearController = LinearAdController(
        linearState = adState.linearState,
        overrideSkipEnabled = overrideSkipEnabled,
        overrideSkipEnabledDelaySeconds = overrideSkipEnabledDelaySeconds,
        autoStoreOnSkip = autoStoreOnSkip,
        autoStoreOnComplete = autoStoreOnComplete,
        skipImmediately = adState.companionState == null,
        activity = activity,
        externalLinkHandler = externalLinkHandler,
    )

    private val companionController: CompanionController? = adState.companionState?.let {
        CompanionControllerImpl(
            companionState = it,
            context = activity,
            externalLinkHandler = externalLinkHandler,
        )
    }

    /**
     * True only for a static resource whose asset type is Image; any other resource, or a missing
     * companion, gives false.
     */
    private val isCompanionImage = adState.companionState?.companion?.resource?.let { creative ->
        creative is CreativeResource.Static && creative.asset.type == CreativeType.Image
    } ?: false

    /**
     * The initial renderer comes from currentAdPart. True picks linear, and false picks the
     * companion, or null without one. Null leaves no renderer until show() is called, and the
     * factory always leaves it null.
     */
    private val adPartState = MutableStateFlow(
        value = when (adState.currentAdPart) {
            true -> Renderer.Linear(linearController)
            false -> companionController?.let { Renderer.CompanionAd(it) }

            // The current part is not known from adState
            else -> null
        }
    )
    override val adPartStateFlow: StateFlow<Renderer?> = adPartState

    private val loadingState = MutableStateFlow(false)
    override val loadingStateFlow: StateFlow<Boolean> = loadingState

    private val assetUri = adState.linearState.ad.assetUri

    private val clickThroughUrl = adState.linearState.ad.clickThroughUrl

    private val overlayVisible = MutableStateFlow(false)

    override val interstitialVisibleFlow: StateFlow<Boolean> = overlayVisible

    /**
     * With no replay and no buffer, emit suspends until every collector takes the event, and an
     * event emitted while nobody collects is dropped.
     */
    private val eventChannel = MutableSharedFlow<VastEvent>()
    override val eventFlow: Flow<VastEvent> = eventChannel

    // Group of all objects that operate with Tracker and work like a Tracker session
    private val trackerSession = TrackerSession(vastTrackerState = adState.vastTrackerState)

    private val overlayState = MutableStateFlow<OverlayState?>(null)
    override val overlayStateFlow: StateFlow<OverlayState?> = overlayState

    init {
        // The loading flag is driven only when a click-through URL exists; otherwise it stays
        // false for the whole session.
        if (clickThroughUrl != null) {
            adPartStateFlow
                .onEach { renderer ->
                    loadingState.value = when (renderer) {
                        // no renderer or linear part: loading; companion part: only when it is an image
                        null -> true
                        is Renderer.Linear -> true
                        is Renderer.CompanionAd -> isCompanionImage
                    }
                }.launchIn(scope)
        }

        // Linear controller work
        scope.launch {
            // Skip and Complete from the linear controller reach handleAdEnd, which either
            // dismisses or moves to the companion part.
            linearController
                .events
                .collect(
                    LinearEventCollector(),
                )
        }

        // Companion controller work
        scope.launch {
            companionController?.events?.collect(CompanionEventCollector())
        }
    }

    private fun showCloseCountdown() {
        // The countdown carries the delay, which is 0 without a companion; enableSkip later turns
        // it into Closable.
        overlayState.value = OverlayState.Countdown(closeDelaySeconds)
    }

    private fun dismiss() {
        // Close trackers fire at most once, even if dismiss runs again.
        trackerSession.trackClose()
        emitEvent(VastEvent.Dismiss)
    }

    private fun hideOverlay() {
        overlayState.value = null
    }

    private fun handleAdEnd(skipped: Boolean) {
        // For example, a skip with no companion dismisses at once. A completion with no companion
        // still shows the overlay and a 0-second countdown, with a null renderer.
        when {
            skipped && companionController == null -> {
                // Skipped with no companion to show: dismiss right away
                dismiss()
            }
            else -> {
                // Show the companion part with the close countdown
                overlayVisible.value = true
                showCloseCountdown()
                adPartState.value = companionController?.let { Renderer.CompanionAd(it) }
            }
        }
    }

    private fun resetToLinear() {
        overlayVisible.value = false
        hideOverlay()
        // Used by both show and replay: the interstitial flag is cleared and the overlay hidden
        // before the linear renderer is set.
        adPartState.value = Renderer.Linear(linearController)
    }

    private fun onDisplayStarted(isLinear: Boolean) {
        // Impressions fire only on the first display, whether linear or companion, but the started
        // event is emitted every time.
        trackerSession.trackImpressions()
        emitEvent(if (isLinear) VastEvent.LinearDisplayStarted else VastEvent.CompanionDisplayStarted)
    }

    /**
     * Fire-and-forget, so the caller does not wait for delivery, and a collector emitting here is
     * never blocked by slow observers.
     */
    private fun emitEvent(event: VastEvent) = scope.launch { eventChannel.emit(event) }

    override fun onClickThrough() {
        if (clickThroughUrl == null) return
        // Click trackers fire only on the first click-through, carrying the current play head and
        // asset URI.
        trackerSession.trackProgress(
            contentPlayHead = linearController.playHead,
            assetUri = assetUri,
        )
        externalLinkHandler.handle(clickThroughUrl)
        emitEvent(VastEvent.ClickThrough)
    }

    override fun onClose() {
        // close only if it is closable state
        if (overlayStateFlow.value !is OverlayState.Closable) return
        dismiss()
    }

    override fun replay() {
        resetToLinear()
        // Playback restarts, but impression, click and close trackers already used stay consumed
        // for the session.
        linearController.restart()
        emitEvent(VastEvent.Replay)
    }

    override fun show() {
        resetToLinear()
    }

    override fun enableSkip() {
        // only a running countdown turns into the closable state
        if (overlayState.value is OverlayState.Countdown) {
            overlayState.value = OverlayState.Closable
        }
    }

    /**
     * The order is: cancel the scope, release the linear and companion controllers, then clear the
     * renderer flow to null.
     */
    override fun destroy() {
        // Stop root scope
        scope.cancel()

        // Stop linear player
        linearController.destroy()

        // Destroy companion controller
        companionController?.destroy()

        // Clear current state
        adPartState.value = null
    }

    private inner class LinearEventCollector : FlowCollector<LinearEvent> {
        override suspend fun emit(value: LinearEvent) {
            when (value) {
                // Errors are tracked every time, tagged Linear, because error URLs are never
                // consumed.
                LinearEvent.Error -> {
                    // track errors and emit error
                    trackerSession.trackErrors(category = TrackingCategory.Linear)
                    emitEvent(VastEvent.Error)
                }

                LinearEvent.ClickThrough -> emitEvent(VastEvent.ClickThrough)

                // Skip is reported before the part switch; handleAdEnd(true) dismisses at once
                // when there is no companion.
                LinearEvent.Skip -> {
                    emitEvent(VastEvent.Skip)
                    handleAdEnd(true)
                }

                // Completion always goes on to the overlay countdown, even when there is no
                // companion.
                LinearEvent.Complete -> {
                    emitEvent(VastEvent.Complete)
                    handleAdEnd(false)
                }

                LinearEvent.DisplayStarted -> onDisplayStarted(isLinear = true)

                else -> Unit
            }
        }
    }

    private inner class CompanionEventCollector : FlowCollector<CompanionEvent> {
        override suspend fun emit(value: CompanionEvent) {
            when (value) {
                CompanionEvent.Error -> {
                    // track errors and emit error
                    trackerSession.trackErrors(category = TrackingCategory.Companion)
                    emitEvent(VastEvent.Error)
                }

                // A companion click-through only emits the event; no click trackers fire on this
                // path.
                CompanionEvent.ClickThrough -> emitEvent(VastEvent.ClickThrough)

                // A companion display can still fire impressions if the linear part never reported
                // DisplayStarted.
                CompanionEvent.DisplayStarted -> onDisplayStarted(isLinear = false)

                else -> Unit
            }
        }
    }
}
