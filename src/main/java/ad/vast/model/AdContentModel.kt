package ad.vast.model

/** The ad part that the content slot draws. */
typealias AdContentModel = vast.render.Renderer

/** The companion's UI state, which the overlay slot is drawn over. */
typealias AdUiState = ad.vast.state.CompanionState
