// Stand-in for androidx.activity.compose.BackHandler (androidx.activity is not served): while it is
// composed, the back key that the activity's window is given calls onBack instead of reaching the
// activity (its Window.Callback is wrapped); the last one composed wins.
package androidx.activity.compose

import android.app.Activity
import android.view.KeyEvent
import android.view.Window
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalComposeView
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy

@Composable
fun BackHandler(onBack: () -> Unit) {
    val host = LocalComposeView.current
    val current = rememberUpdatedState(onBack)
    DisposableEffect(host) {
        val window = (host.context as Activity).window
        val activity = window.callback
        var active = true
        val callback = Proxy.newProxyInstance(Window.Callback::class.java.classLoader, arrayOf(Window.Callback::class.java)) { _, method, args ->
            val key = args?.singleOrNull() as? KeyEvent
            if (active && method.name == "dispatchKeyEvent" && key?.keyCode == KeyEvent.KEYCODE_BACK) {
                if (key.action == KeyEvent.ACTION_UP && !key.isCanceled) current.value()
                true
            } else try {
                method.invoke(activity, *args.orEmpty())
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
        } as Window.Callback
        window.callback = callback
        onDispose { if (window.callback === callback) window.callback = activity else active = false }
    }
}
