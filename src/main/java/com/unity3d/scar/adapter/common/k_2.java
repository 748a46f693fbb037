package com.unity3d.scar.adapter.common;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the UI thread. */
public final class k_2 {
    private k_2() {
    }

    public static void a(Runnable runnable) {
        // This always posts, even from the UI thread, so the runnable never runs inline.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
