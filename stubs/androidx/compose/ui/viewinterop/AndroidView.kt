// Stand-in for androidx.compose.ui.viewinterop.AndroidView (Android-only; Compose Multiplatform
// desktop has none): hosts the view that factory makes as a child of the ComposeView composing it,
// measured by the node's constraints, laid out at the node's place and touched through the node.
// Robolectric draws no pixels, so the node draws a hosted ComposeView's last frame, or the colour
// of another view's plain background.
package androidx.compose.ui.viewinterop

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalComposeView
import androidx.compose.ui.unit.Constraints
import kotlin.math.roundToInt

@Composable
fun <T : View> AndroidView(factory: (Context) -> T, modifier: Modifier = Modifier) {
    val host = LocalComposeView.current
    val view = remember { factory(host.context) }
    DisposableEffect(view) {
        host.addView(view)
        onDispose { host.removeView(view) }
    }
    Layout(
        modifier
            .drawBehind {
                (view as? ComposeView)?.frame?.let { drawImage(it.toComposeImageBitmap()) }
                (view.background as? ColorDrawable)?.let { drawRect(Color(it.color)) }
            }
            .pointerInput(view) {
                awaitPointerEventScope {
                    while (true) {
                        val event = awaitPointerEvent()
                        val action = when (event.type) {
                            PointerEventType.Press -> MotionEvent.ACTION_DOWN
                            PointerEventType.Move -> MotionEvent.ACTION_MOVE
                            PointerEventType.Release -> MotionEvent.ACTION_UP
                            else -> continue
                        }
                        val at = event.changes.first().position
                        val now = SystemClock.uptimeMillis()
                        // Each forwarded event takes the current time as its down time and only
                        // the first pointer's position, and events other than press, move and
                        // release are dropped, whereas the androidx AndroidView passes on the
                        // whole multi-pointer stream, cancel included.
                        val motion = MotionEvent.obtain(now, now, action, at.x, at.y, 0)
                        view.dispatchTouchEvent(motion)
                        motion.recycle()
                    }
                }
            }
            .onGloballyPositioned {
                val at = it.positionInRoot()
                val x = at.x.roundToInt()
                val y = at.y.roundToInt()
                view.measure(exactly(it.size.width), exactly(it.size.height))
                view.layout(x, y, x + it.size.width, y + it.size.height)
            }
    ) { _, constraints ->
        view.measure(spec(constraints.minWidth, constraints.maxWidth), spec(constraints.minHeight, constraints.maxHeight))
        layout(
            view.measuredWidth.coerceIn(constraints.minWidth, constraints.maxWidth),
            view.measuredHeight.coerceIn(constraints.minHeight, constraints.maxHeight)
        ) {}
    }
}

private fun exactly(size: Int) = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)

private fun spec(min: Int, max: Int) = when {
    min == max -> exactly(max)
    max == Constraints.Infinity -> MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
    else -> MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST)
}
