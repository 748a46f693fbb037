/*
 * Shows a VAST companion ad by observing the view model's state and picking a view for it: a full
 * ad view, or an image that may be tapped to report a click-through. It also tells the view model
 * once that display has started.
 */
package ad.vast.compose

import ad.vast.state.CompanionState
import ad.vast.state.CompanionState.VastAdState
import ad.vast.state.CompanionState.VastResourceImageState
import ad.vast.viewmodel.AdViewModel
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun CompanionAd(
    viewModel: AdViewModel,
    clickEnabled: Boolean,
    modifier: Modifier = Modifier,
) {
    // Notify the view model once, on the main dispatcher, when the companion first enters composition
    LaunchedEffect(Unit) {
        withContext(Dispatchers.Main) {
            viewModel.onDisplayStarted()
        }
    }

    // Reading the collected state here makes this function recompose on each new state, so the
    // branch is chosen again every time.
    when (val state = viewModel.state.collectAsState().unwrapState()) {
        is VastAdState -> VastAdView(state, modifier)
        is VastResourceImageState -> CompanionResourceImage(
            resource = state,
            modifier = modifier,
            onClick = { viewModel.onClickThrough() },
            clickEnabled = clickEnabled,
        )
        // A null state, or any other kind, shows nothing until a handled state arrives.
        null -> {}
        else -> {}
    }
}

private fun State<CompanionState?>.unwrapState(): CompanionState? = value

@Composable
private fun CompanionResourceImage(
    resource: VastResourceImageState,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    clickEnabled: Boolean,
) {
    // When clickEnabled is false, the image still shows but taps do not reach onClick.
    Box(
        modifier = modifier.clickable(enabled = clickEnabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        VastImageContent(resource)
    }
}
