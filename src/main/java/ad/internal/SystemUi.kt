package ad.internal

import android.app.Activity
import android.view.View

/** The system bars of a full-screen ad. */
object SystemUi {
    /** Hides the status and navigation bars (a swipe shows them for a while), content under them. */
    @Suppress("DEPRECATION")
    fun hide(activity: Activity) {
        // IMMERSIVE_STICKY only acts with HIDE_NAVIGATION or FULLSCREEN set. The LAYOUT flags keep
        // the content from resizing as the bars come and go.
        activity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }
}
