/*
 * Keeps an MRAID view's current, default and container rectangles and its maximum size. Each
 * update takes pixels, converts them to dp by dividing by the display density and rounding, and
 * replaces the stored value. Each value is null until its first update.
 */
package app.mraid

import android.content.Context
import kotlin.math.roundToInt

/** An MRAID view's positions and maximum size, kept in dp as MRAID reports them. */
class VisualMetrics(context: Context) {
    data class Position(val x: Int, val y: Int, val width: Int, val height: Int)

    /**
     * Density is read once, at construction.
     */
    private val density = context.resources.displayMetrics.density

    var currentPosition: Position? = null
        private set
    var defaultPosition: Position? = null
        private set
    var containerPosition: Position? = null
        private set
    var maxSize: Position? = null
        private set

    fun updateCurrentPosition(x: Int, y: Int, width: Int, height: Int) {
        currentPosition = dp(x, y, width, height)
    }

    fun updateDefaultPosition(x: Int, y: Int, width: Int, height: Int) {
        defaultPosition = dp(x, y, width, height)
    }

    fun updateContainerPosition(x: Int, y: Int, width: Int, height: Int) {
        containerPosition = dp(x, y, width, height)
    }

    fun updateMaxSize(width: Int, height: Int) {
        // The maximum size is stored as a rectangle at the origin.
        maxSize = dp(0, 0, width, height)
    }

    /**
     * At density 2.75, 1080 px becomes 392.7 and rounds to 393 dp.
     */
    private fun dp(x: Int, y: Int, width: Int, height: Int) =
        Position((x / density).roundToInt(), (y / density).roundToInt(), (width / density).roundToInt(), (height / density).roundToInt())
}
