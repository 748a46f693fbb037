package com.adjust.sdk;

/** Stand-in for Adjust's SDK instance: its attribution, once the SDK has started. */
public class AdjustInstance {
    public AdjustAttribution getAttribution() {
        return Adjust.attribution;
    }
}
