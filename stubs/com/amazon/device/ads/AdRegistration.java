package com.amazon.device.ads;

import android.content.Context;

import standin.Trace;

/** Stand-in for APS registration: the app id and the settings the app gives. */
public class AdRegistration {
    static String appId;

    public static void getInstance(String id, Context context) {
        appId = id;
        Trace.out("amazon", "register(" + id + ")");
    }

    /**
     * Dropped in this stub, unlike APS, which keeps the network info for its bid requests.
     */
    public static void setAdNetworkInfo(DTBAdNetworkInfo info) {
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
    }
}
