/*
 * Holds one adapter's state, description and latency as given.
 */
package com.google.android.gms.ads.initialization;

/** Stand-in for one adapter's initialization state. */
public class AdapterStatus {
    private final State state;
    private final String description;
    private final int latency;

    public AdapterStatus(State state, String description, int latency) {
        this.state = state;
        this.description = description;
        this.latency = latency;
    }

    public State getInitializationState() {
        return state;
    }

    public String getDescription() {
        return description;
    }

    public int getLatency() {
        return latency;
    }

    public enum State {
        NOT_READY, READY
    }
}
