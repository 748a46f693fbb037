// Stand-in for the VAST renderer's linear video player (a renderer, not in this tree): it plays the
// media file by moving the play head on the main looper (250 ms steps up to the ad's duration) and
// reports the events the ad controller consumes; a media file without a duration can't play (Error).
// Its view (LinearPlayer) is a grey box with the seconds played; it starts playing when shown.
package linear

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import ads.Linear
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class LinearState(val ad: Linear, val playHead: Int, val isMute: Boolean)

enum class LinearEvent { DisplayStarted, Error, ClickThrough, Skip, Complete }

class LinearAdController(
    private val linearState: LinearState,
    private val overrideSkipEnabled: Boolean?,
    private val overrideSkipEnabledDelaySeconds: Int,
    autoStoreOnSkip: Boolean,
    autoStoreOnComplete: Boolean,
    private val skipImmediately: Boolean,
    activity: Activity,
    externalLinkHandler: ExternalLinkHandler,
) {
    private val scope = CoroutineScope(Dispatchers.Main)
    private var job: Job? = null
    private val mutableEvents = MutableSharedFlow<LinearEvent>(extraBufferCapacity = 16)
    val events: Flow<LinearEvent> = mutableEvents

    private val position = MutableStateFlow(linearState.playHead)
    /** The play head in milliseconds. */
    val playHeadFlow: StateFlow<Int> = position
    val playHead: Int? get() = position.value
    val durationMillis: Long? get() = linearState.ad.durationMillis

    /** At once without a companion, else after the override's delay when it enables skipping. */
    val skippable: Boolean
        get() = skipImmediately || overrideSkipEnabled == true && position.value >= overrideSkipEnabledDelaySeconds * 1000

    /** Plays from the play head, once (restart plays again). */
    fun play() {
        if (job != null) return
        job = scope.launch {
            val duration = durationMillis
            if (duration == null || duration <= 0) {
                mutableEvents.emit(LinearEvent.Error)
                return@launch
            }
            mutableEvents.emit(LinearEvent.DisplayStarted)
            while (position.value < duration) {
                delay(250)
                position.value = minOf(position.value + 250L, duration).toInt()
            }
            mutableEvents.emit(LinearEvent.Complete)
        }
    }

    fun skip() {
        if (job?.isActive != true) return
        job?.cancel()
        mutableEvents.tryEmit(LinearEvent.Skip)
    }

    fun restart() {
        job?.cancel()
        job = null
        position.value = 0
        play()
    }

    fun destroy() = scope.cancel()
}

@Composable
fun LinearPlayer(controller: LinearAdController, modifier: Modifier = Modifier) {
    LaunchedEffect(controller) { controller.play() }
    val playHead by controller.playHeadFlow.collectAsState()
    Box(modifier.background(Color.DarkGray), contentAlignment = Alignment.Center) {
        Text("video ${playHead / 1000} s", color = Color.White)
    }
}
