package com.amazon.device.ads;

/** Stand-in for APS's MRAID policies. */
public enum MRAIDPolicy {
    CUSTOM
}
