/*
 * Builds the Compose UI of a full-screen VAST ad from caller-given slots. vastRenderer collects
 * four flows of a VastRendererState and lays everything out inside one black full-size Box. It
 * draws the current part through the content slot, and adds the seconds-left and close slots while
 * that part is linear. It draws the overlay slot when the end card is visible and the part is a
 * companion, and the countdown slot whenever an overlay state exists. The functions below return
 * default slot lambdas, and defaultRenderer wraps VastRendererContent in a ComposeView so a
 * View-based host can show it.
 */
package ad.vast.compose

import ad.vast.model.AdContentModel
import ad.vast.model.AdUiState
import ad.vast.state.CompanionState.VastAdState
import ad.vast.state.CompanionState.VastResourceImageState
import ad.vast.state.VastRendererState
import ad.webview.ButtonDimens
import ad.webview.CountdownButtonDefaults
import ad.webview.GenericIconButton
import android.content.Context
import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import linear.LinearPlayer
import vast.render.OverlayState
import vast.render.Renderer

/**
 * The full-screen VAST player: the ad part (its clicks enabled by the loading state), over the
 * linear part its seconds left and, when allowed and skippable, the close (skip) button; over the
 * end card the overlay and the close countdown. countdownMillis, skip and mute buttons are not
 * drawn by this player.
 */
@Composable
internal fun vastRenderer(
    state: VastRendererState,
    countdownMillis: Long,
    closeButton: @Composable BoxScope.(Boolean, () -> Unit) -> Unit,
    skipButton: @Composable BoxScope.(Boolean, Boolean, (Boolean) -> Unit) -> Unit,
    countdownButton: @Composable BoxScope.(Boolean, Int, Boolean, () -> Unit, () -> Unit) -> Unit,
    progressIndicator: @Composable BoxScope.(Boolean, Int, () -> Unit) -> Unit,
    muteButton: @Composable BoxScope.(Boolean, () -> Unit) -> Unit,
    allowSkip: Boolean,
    adContent: @Composable BoxScope.(Boolean, AdContentModel) -> Unit,
    overlay: @Composable BoxScope.(AdUiState, () -> Unit, () -> Unit) -> Unit,
) {
    // Each collectAsState makes the Box recompose when its flow emits, so the slots always see the
    // latest values.
    val part by state.adPartStateFlow.collectAsState()
    val clickable by state.loadingStateFlow.collectAsState()
    val endCard by state.interstitialVisibleFlow.collectAsState()
    val close by state.overlayStateFlow.collectAsState()
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        part?.let { adContent(clickable, it) }
        (part as? Renderer.Linear)?.controller?.let { linear ->
            val playHead by linear.playHeadFlow.collectAsState()
            // Seconds left are whole seconds, cut toward zero: 15000 ms with the play head at 4300
            // gives 10. With no duration the start is 0, so the value goes negative as playback
            // runs.
            progressIndicator(true, (((linear.durationMillis ?: 0L) - playHead) / 1000).toInt()) {}
            // The close slot's visible flag holds only when both allowSkip and the linear part's
            // skippable flag hold; its click calls skip() on the linear controller.
            closeButton(allowSkip && linear.skippable) { linear.skip() }
        }
        // For any part that is not a companion the chain gives null, so no overlay is drawn.
        val companion = (part as? Renderer.CompanionAd)?.controller?.state?.collectAsState()?.value
        if (endCard && companion != null) overlay(companion, state::replay, state::onClickThrough)
        close?.let {
            // Seconds are 0 except in Countdown, and the closable flag is true only for Closable,
            // so the slot can tell the two states apart.
            countdownButton(true, (it as? OverlayState.Countdown)?.seconds ?: 0, it is OverlayState.Closable, state::enableSkip, state::onClose)
        }
    }
}

/** A close button in the top corner. */
internal fun vastCloseButton(): @Composable BoxScope.(Boolean, () -> Unit) -> Unit = { visible, onClick ->
    if (visible) {
        // Placed in the top-end corner, opposite the seconds text at top start.
        GenericIconButton(
            CountdownButtonDefaults.adCloseAfterCountdownIcon().closeIcon, onClick,
            Modifier.align(Alignment.TopEnd).padding(ButtonDimens.padding()), contentDescription = "Close",
        )
    }
}

/** The linear player, or the companion (clickable when enabled). */
internal fun vastAdContent(): @Composable BoxScope.(Boolean, AdContentModel) -> Unit = { clickEnabled, part ->
    when (part) {
        is Renderer.Linear -> LinearPlayer(part.controller, Modifier.fillMaxSize())
        is Renderer.CompanionAd -> CompanionAd(part.controller, clickEnabled, Modifier.fillMaxSize())
    }
}

/** The seconds left, in the top-start corner. */
internal fun vastCountdown(): @Composable BoxScope.(Boolean, Int, () -> Unit) -> Unit = { visible, seconds, _ ->
    if (visible) Text("$seconds", Modifier.align(Alignment.TopStart).padding(ButtonDimens.padding()), Color.White)
}

/**
 * The Replay overlay ignores the companion state and click-through arguments; only onReplay is
 * wired to its click.
 */
internal object VastRendererFactory {
    /** A Replay link at the bottom of the end card. */
    fun vastOverlay(): @Composable BoxScope.(AdUiState, () -> Unit, () -> Unit) -> Unit = { _, onReplay, _ ->
        Text(
            "Replay", Modifier.align(Alignment.BottomStart).padding(ButtonDimens.padding()).clickable(onClick = onReplay),
            Color.White,
        )
    }
}

/** A companion drawn by its own view. */
@Composable
internal fun VastAdView(state: VastAdState, modifier: Modifier) {
    // The factory hands over state.view itself; an Android View can have only one parent, so it
    // must not be attached elsewhere while shown here.
    AndroidView(factory = { state.view }, modifier = modifier)
}

@Composable
internal fun VastImageContent(resource: VastResourceImageState) {
    Image(resource.image, contentDescription = null, modifier = Modifier.fillMaxSize())
}

/** The player in a ComposeView with the default slots (no skip or mute button). */
fun defaultRenderer(): (Context, VastRendererState) -> View = { context, state ->
    ComposeView(context).apply {
        setContent {
            // remember keys what VastRendererContent returns on state, so it is rebuilt only for a
            // different state object; the trailing () invokes it on each composition.
            remember(state) {
                // The skip and mute slots are lambdas that return empty lambdas, and
                // countdownMillis is 0.
                VastRendererContent(
                    state = state,
                    countdownMillis = 0,
                    closeButton = { DefaultCloseButtonProvider.render() },
                    skipButton = { { _, _, _ -> } },
                    countdownButton = { DefaultCountdownButtonProvider.render() },
                    progressIndicator = { DefaultProgressIndicatorProvider.render() },
                    muteButton = { { _, _ -> } },
                    allowSkip = true,
                    adContent = { DefaultAdContentProvider.render() },
                    overlay = { DefaultOverlayProvider.render() },
                )
            }()
        }
    }
}
