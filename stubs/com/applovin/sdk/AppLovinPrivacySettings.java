package com.applovin.sdk;

import android.content.Context;

import standin.Trace;

/** Stand-in for AppLovin's privacy settings: the user's consent, kept for the process. */
public class AppLovinPrivacySettings {
    private static Boolean hasUserConsent;

    public static void setHasUserConsent(boolean consent, Context context) {
        hasUserConsent = consent;
        Trace.out("applovin", "setHasUserConsent(" + consent + ")");
    }
}
