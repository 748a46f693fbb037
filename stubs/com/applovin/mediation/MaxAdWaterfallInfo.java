package com.applovin.mediation;

import java.util.Collections;
import java.util.List;

/** Stand-in for MAX's waterfall info: one network (AppLovin) answered. */
public class MaxAdWaterfallInfo {
    private final String name;
    private final long latencyMillis;

    MaxAdWaterfallInfo(String name, long latencyMillis) {
        this.name = name;
        this.latencyMillis = latencyMillis;
    }

    public String getName() {
        return name;
    }

    /**
     * This stub gives network names as strings, while MAX returns MaxNetworkResponseInfo objects.
     */
    public List<String> getNetworkResponses() {
        return Collections.singletonList("AppLovin");
    }

    public long getLatencyMillis() {
        return latencyMillis;
    }
}
