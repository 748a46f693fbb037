package com.safedk.android.internal;

import android.content.Context;

/** Stand-in for SafeDK's instrumentation hook (the SafeDK build plugin is not here): nothing to do. */
public class DexBridge {
    public static void appClassOnCreateBefore(Context context) {
    }
}
