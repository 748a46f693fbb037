// Stand-in for the ad renderer factory (the rendering side of the ad service, not held here).
package renderer

class AdRendererFactory

fun createAdRendererFactory() = AdRendererFactory()
