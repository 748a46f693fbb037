/*
 * Lifecycle and user-action events that the ad session publishes to observers.
 */
package vast.render

enum class VastEvent {
    LinearDisplayStarted,
    CompanionDisplayStarted,
    Skip,
    Replay,
    Error,
    Complete,
    ClickThrough,
    Dismiss,
}
