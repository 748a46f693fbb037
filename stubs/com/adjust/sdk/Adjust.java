package com.adjust.sdk;

import java.util.UUID;

import standin.Trace;

/**
 * Stand-in for the Adjust SDK (not served): started by onCreate, which gives this install its
 * Adjust id and an organic attribution (no attribution server here); events, ad revenue and the
 * push token are reported through standin.Trace ("adjust <- ...").
 */
public class Adjust {
    private static final AdjustInstance DEFAULT_INSTANCE = new AdjustInstance();
    private static AdjustConfig config;
    private static String adid;
    static AdjustAttribution attribution;

    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        // A new random id at every onCreate; Adjust's real id comes from its server and persists.
        adid = UUID.randomUUID().toString().replace("-", "");
        attribution = new AdjustAttribution();
        attribution.network = "Organic";
        attribution.campaign = "";
        attribution.adid = adid;
        Trace.out("adjust", "onCreate(" + adjustConfig.appToken + ", " + adjustConfig.environment + ")");
    }

    /** Null until the SDK is started. */
    public static synchronized String getAdid() {
        return config == null ? null : adid;
    }

    public static void setPushToken(String token, android.content.Context context) {
        Trace.out("adjust", "setPushToken(" + token + ")");
    }

    public static AdjustInstance getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        Trace.out("adjust", "trackAdRevenue(" + adRevenue + ")");
    }

    public static void trackEvent(AdjustEvent event) {
        Trace.out("adjust", "trackEvent(" + event + ")");
    }

    public static void trackPlayStoreSubscription(AdjustPlayStoreSubscription subscription) {
        Trace.out("adjust", "trackPlayStoreSubscription(" + subscription + ")");
    }
}
