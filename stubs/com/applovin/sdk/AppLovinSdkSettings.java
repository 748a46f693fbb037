package com.applovin.sdk;

import java.util.HashMap;
import java.util.Map;

import standin.Trace;

/** Stand-in for AppLovin's SDK settings: mute and extra parameters. */
public class AppLovinSdkSettings {
    String mediationProvider;
    private boolean muted;
    private final Map<String, String> extraParameters = new HashMap<>();

    public void setMuted(boolean muted) {
        this.muted = muted;
        Trace.out("applovin", "setMuted(" + muted + ")");
    }

    public void setExtraParameter(String key, String value) {
        // Stored only; no stub code reads them back.
        extraParameters.put(key, value);
    }
}
