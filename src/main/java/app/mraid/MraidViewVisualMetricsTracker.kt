/*
 * Watches a View's layout changes and publishes its shown state and bounds as StateFlows. Each
 * layout pass restarts a 200 ms delayed job on the main thread, so only the last change in a burst
 * is applied. That job sets the shown flag from view.isShown, then writes the new bounds into one
 * shared VisualMetrics object and emits a fresh wrapper around it.
 */
package app.mraid

import android.content.Context
import android.graphics.Rect
import android.view.View
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.ViewTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

/**
 * A class that tracks visual metrics such as visibility and bounds of a View.
 */
internal class MraidViewVisualMetricsTracker(
    private val view: View,
    context: Context,
    scope: CoroutineScope,
) : ViewTracker {

    /**
     * Pins the delayed update to the main thread, where the view is read.
     */
    private val scope = scope + Dispatchers.Main

    private var job: Job? = null

    /**
     * Kept in a field so destroy can remove this same listener instance.
     */
    private val layoutChangeListener = View.OnLayoutChangeListener {
            view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        onLayoutChange(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
    }

    private val shownState = MutableStateFlow(false)

    // Public StateFlow for observing shown state
    val shown: StateFlow<Boolean> = shownState

    // Store the metrics
    private val metrics = VisualMetrics(context)

    /**
     * Without an equals override, each new wrapper differs from the last, so the StateFlow emits
     * even though the same metrics object is inside.
     */
    class MetricsState(val value: VisualMetrics)

    private val metricsState = MutableStateFlow(MetricsState(metrics))

    val metricsFlow: StateFlow<MetricsState> = metricsState

    init {
        view.addOnLayoutChangeListener(layoutChangeListener)
    }

    private fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        // Cancelling the earlier job means three layout passes within 200 ms give one update,
        // using the last pass's bounds.
        job?.cancel()
        job = scope.launch {
            // Short delay before reading visibility and bounds.
            delay(200)

            updateVisibility()
            updateMetrics(left, top, right, bottom)
        }
    }

    private fun updateMetrics(left: Int, top: Int, right: Int, bottom: Int) {
        val bounds = Rect(left, top, right, bottom)
        val width = bounds.width()
        val height = bounds.height()

        // All four positions get the same rectangle, in the parent's coordinates as passed by the
        // layout call.
        metrics.updateCurrentPosition(left, top, width, height)
        metrics.updateDefaultPosition(left, top, width, height)
        metrics.updateContainerPosition(left, top, width, height)
        metrics.updateMaxSize(width, height)

        metricsState.value = MetricsState(metrics)
    }

    /**
     * Updates the visibility state.
     */
    private fun updateVisibility() {
        shownState.value = view.isShown
    }

    override fun destroy() {
        job?.cancel()
        view.removeOnLayoutChangeListener(layoutChangeListener)
    }
}
