package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the engine's game view: a plain view (no renderer); queued events run in order on
 * the main looper, which plays the GL thread here.
 */
public class Cocos2dxGLSurfaceView extends View {
    private static boolean multipleTouchEnabled = true;
    private final Handler glThread = new Handler(Looper.getMainLooper());

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public static void setMultipleTouchEnabled(boolean enabled) {
        // Only stored, as this view takes no touches; the engine's view ignores extra pointers
        // while it is off.
        multipleTouchEnabled = enabled;
    }

    public void queueEvent(Runnable runnable) {
        glThread.post(runnable);
    }
}
