package com.amazon.device.ads;

/** Stand-in for APS's mediation networks. */
public enum DTBAdNetwork {
    MAX
}
