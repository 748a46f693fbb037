package com.applovin.mediation.adapter.listeners;

/** Stand-in for MAX's listener of a bidding-signal collection. */
public interface MaxSignalCollectionListener {
    void onSignalCollected(String signal);
}
