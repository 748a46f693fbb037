package com.adjust.sdk;

import java.util.UUID;

import standin.Trace;

/**
 * Stand-in for the Adjust SDK (not served): started by onCreate, which gives this install its
 * Adjust id; events and the push token are reported through standin.Trace ("adjust <- ...").
 */
public class Adjust {
    private static AdjustConfig config;
    private static String adid;

    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        adid = UUID.randomUUID().toString().replace("-", "");
        Trace.out("adjust", "onCreate(" + adjustConfig.appToken + ", " + adjustConfig.environment + ")");
    }

    /** Null until the SDK is started. */
    public static synchronized String getAdid() {
        return config == null ? null : adid;
    }

    public static void setPushToken(String token, android.content.Context context) {
        Trace.out("adjust", "setPushToken(" + token + ")");
    }

    public static void trackEvent(AdjustEvent event) {
        Trace.out("adjust", "trackEvent(" + event + ")");
    }
}
