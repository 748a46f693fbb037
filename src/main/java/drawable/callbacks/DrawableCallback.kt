/*
 * Main-thread hooks for drawable loading, clearing and failure. Each defaults to doing nothing, so
 * implementers override only the ones they need.
 */
package drawable.callbacks

import android.graphics.drawable.Drawable
import androidx.annotation.MainThread

interface DrawableCallback {

    @MainThread
    fun onDrawableLoading(placeholder: Drawable) = Unit

    @MainThread
    fun onDrawableCleared(placeholder: Drawable?) = Unit

    @MainThread
    fun onDrawableFailed(error: Drawable?) = Unit
}
