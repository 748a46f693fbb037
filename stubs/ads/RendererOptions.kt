// Stand-in for the ad renderer's options (the rendering side of the ad service, not held here):
// what a full-screen ad is shown with, from the server's renderer config or the defaults.
package ads

class RendererConfig

class RendererOptions(val isRewarded: Boolean)

fun createRendererOptions(config: RendererConfig, isRewarded: Boolean): RendererOptions? = RendererOptions(isRewarded)

fun defaultRendererOptions(isRewarded: Boolean) = RendererOptions(isRewarded)
