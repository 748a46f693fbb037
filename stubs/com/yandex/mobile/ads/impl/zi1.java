package com.yandex.mobile.ads.impl;

import android.os.Handler;
import android.os.Looper;

import java.util.Objects;

/** Stand-in for Yandex's embedded ExoPlayer's Util (obfuscated). */
public final class zi1 {
    private zi1() {
    }

    /** A handler on the current thread's looper. */
    public static Handler a(Handler.Callback callback) {
        return new Handler(Looper.myLooper(), callback);
    }

    public static boolean a(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
