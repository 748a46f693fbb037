package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

import standin.Trace;

/**
 * Stand-in for Google Mobile Ads' entry point (an ad service, not rebuilt): initialization
 * answers on the main looper with the SDK itself READY; no status before that.
 */
public class MobileAds {
    private static InitializationStatus status;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Trace.out("admob", "initialize()");
        new Handler(Looper.getMainLooper()).post(() -> {
            AdapterStatus ready = new AdapterStatus(AdapterStatus.State.READY, "Ready", 0);
            status = () -> Collections.singletonMap("com.google.android.gms.ads.MobileAds", ready);
            if (listener != null) listener.onInitializationComplete(status);
        });
    }

    public static InitializationStatus getInitializationStatus() {
        return status;
    }

    public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
        Trace.out("admob", "openAdInspector()");
        // Shows no inspector, then reports a close without error, unlike the SDK.
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdInspectorClosed(null));
    }
}
