// Stand-in for androidx.compose.ui.platform.ComposeView (Android-only; Compose Multiplatform desktop
// has none): a ViewGroup that composes its content for real, from when it is attached, in a headless
// Compose scene the size of the view, with its coroutines on the main looper. A frame is rendered on
// the next animation frame after a state change or an invalidation. Touches go to the scene, the
// window focus to LocalWindowInfo; AndroidView children are placed by the scene. Robolectric draws
// no pixels, so the last frame is kept as a skia image: screenshotPng() is the host's screenshot.
package androidx.compose.ui.platform

import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.ObserverHandle
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.asComposeCanvas
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.scene.CanvasLayersComposeScene
import androidx.compose.ui.scene.ComposeScene
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import kotlinx.coroutines.Dispatchers
import org.jetbrains.skia.EncodedImageFormat
import org.jetbrains.skia.Image
import org.jetbrains.skia.Surface

internal val LocalComposeView = staticCompositionLocalOf<ComposeView> { error("not in a ComposeView") }

@OptIn(InternalComposeUiApi::class)
class ComposeView(context: Context) : ViewGroup(context) {
    private var content: (@Composable () -> Unit)? = null
    private var scene: ComposeScene? = null
    private var writes: ObserverHandle? = null
    private val windowInfo = object : WindowInfo {
        override var isWindowFocused by mutableStateOf(false)
    }
    private val renderFrame = Runnable { renderFrame() }

    /** The last rendered frame. */
    internal var frame by mutableStateOf<Image?>(null)

    fun setContent(content: @Composable () -> Unit) {
        this.content = content
        if (isAttachedToWindow) compose()
    }

    /** The last frame as a PNG (stand-in only: the host's screenshot). */
    fun screenshotPng(): ByteArray = frame!!.encodeToData(EncodedImageFormat.PNG)!!.bytes

    private fun compose() {
        scene?.close()
        val content = content ?: return
        val density = Density(resources.displayMetrics.density, resources.configuration.fontScale)
        val platform = object : PlatformContext.Empty() {
            override val windowInfo get() = this@ComposeView.windowInfo
        }
        // The layout direction is always left to right here; on Android it follows the view.
        scene = CanvasLayersComposeScene(density, LayoutDirection.Ltr, IntSize(width, height), Dispatchers.Main, platform,
            invalidate = { post { scheduleFrame() } }).apply {
            setContent { CompositionLocalProvider(LocalComposeView provides this@ComposeView, content = content) }
        }
        scheduleFrame()
    }

    private fun scheduleFrame() {
        removeCallbacks(renderFrame)
        postOnAnimation(renderFrame)
    }

    private fun renderFrame() {
        val scene = scene ?: return
        Snapshot.sendApplyNotifications()
        if (width == 0 || height == 0 || frame != null && !scene.hasInvalidations()) return
        val surface = Surface.makeRasterN32Premul(width, height)
        scene.render(surface.canvas.asComposeCanvas(), SystemClock.uptimeMillis() * 1_000_000)
        frame = surface.makeImageSnapshot()
        if (scene.hasInvalidations()) scheduleFrame()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        windowInfo.isWindowFocused = hasWindowFocus()
        writes = Snapshot.registerGlobalWriteObserver { post { scheduleFrame() } }
        compose()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        writes?.dispose()
        scene?.close()
        scene = null
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        scene?.size = IntSize(w, h)
        frame = null
        scheduleFrame()
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        windowInfo.isWindowFocused = hasWindowFocus
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Under wrap_content this fills the space offered, where Android's ComposeView measures
        // its content.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec))
    }

    // Children keep the bounds that their AndroidView node gave them.
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) getChildAt(i).run { layout(left, top, right, bottom) }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Cancel and extra pointers return false here; Android's ComposeView passes them to the
        // composition.
        val type = when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> PointerEventType.Press
            MotionEvent.ACTION_MOVE -> PointerEventType.Move
            MotionEvent.ACTION_UP -> PointerEventType.Release
            else -> return false
        }
        val scene = scene ?: return false
        scene.sendPointerEvent(type, Offset(event.x, event.y), timeMillis = event.eventTime, type = PointerType.Touch)
        return true
    }
}
