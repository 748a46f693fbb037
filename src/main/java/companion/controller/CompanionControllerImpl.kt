/*
 * Drives one companion ad creative. On construction it builds a renderer from the creative's
 * resource and publishes that renderer's UI state through the state flow. A click, whether
 * reported by the renderer or through onClickThrough, sends click tracking and emits ClickThrough.
 * A display start sends creative-view tracking and emits DisplayStarted. All of this runs in one
 * main-dispatcher scope, which destroy cancels before it tears down the renderer and clears the
 * state.
 */
package companion.controller

import android.content.Context
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import creative.AdUiState
import creative.CompanionRenderer
import creative.createRenderer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import vast.model.AdCreative

class CompanionControllerImpl(
    companionState: CompanionState,
    private val context: Context,
    private val externalLinkHandler: ExternalLinkHandler,
) : CompanionController {

    /**
     * Renderer setup and every event emission launch in this scope, so they run on the main thread
     * and stop together when destroy cancels it.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    private val companion: AdCreative = companionState.companion
    private val trackingState = TrackingState(companion.clickTracking, companion.creativeViewTracking)

    private val mutableEvents = MutableSharedFlow<CompanionEvent>()
    override val events: SharedFlow<CompanionEvent> = mutableEvents

    private var renderer: CompanionRenderer? = null

    /**
     * Starts as null because renderer is still unset here; the real value arrives once the init
     * coroutine calls updateRenderer.
     */
    private val mutableState: MutableStateFlow<AdUiState?> = MutableStateFlow(renderer?.uiState)
    override val state: StateFlow<AdUiState?> = mutableState

    init {
        scope.launch {
            // Builds the renderer off the companion resource and publishes its UI state.
            updateRenderer(
                createRenderer(
                    companion.resource,
                    context,
                    externalLinkHandler,
                    companion.widthPx,
                    companion.heightPx,
                    {
                        trackingState.sendClickTracking()
                        emitEvent(CompanionEvent.ClickThrough)
                    },
                    ::onError,
                )
            )
        }
    }

    private fun emitEvent(
        event: CompanionEvent
    ): Job {
        // The shared flow has no replay or buffer, so an event emitted while nothing is collecting
        // is lost.
        return scope.launch {
            mutableEvents.emit(event)
        }
    }

    private fun updateRenderer(value: CompanionRenderer?) {
        renderer = value
        this.mutableState.value = renderer?.uiState
    }

    fun onError() {
        emitEvent(CompanionEvent.Error)
    }

    override fun onDisplayStarted() {
        trackingState.sendCreativeViewTracking()
        emitEvent(CompanionEvent.DisplayStarted)
    }

    override fun onClickThrough() {
        // Without a click-through URL the click is ignored: no tracking is sent, no link is opened
        // and no event is emitted.
        val clickOutUrl = companion.clickThroughUrl ?: return

        trackingState.sendClickTracking()

        externalLinkHandler.handle(clickOutUrl)
        emitEvent(CompanionEvent.ClickThrough)
    }

    override fun destroy() {
        // Cancelling first stops any renderer build or event emission still pending in the scope.
        scope.cancel()
        renderer?.destroy()
        updateRenderer(null)
    }
}
