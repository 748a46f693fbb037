package companion.controller

import creative.AdUiState
import kotlinx.coroutines.flow.StateFlow

/**
 * State is nullable, so observers must handle having no UI yet.
 */
interface AdViewModel {
    /**
     * The current UI state.
     */
    val state: StateFlow<AdUiState?>

    /**
     * Notifies the view model that the display has started.
     */
    fun onDisplayStarted()

    /**
     * Notifies the view model that the ad was clicked.
     */
    fun onClickThrough()
}
