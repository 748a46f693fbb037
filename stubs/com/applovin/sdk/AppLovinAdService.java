package com.applovin.sdk;

import java.util.UUID;

/** Stand-in for AppLovin's ad service: the bid token that adapters send as their bidding signal. */
public class AppLovinAdService {
    private final String bidToken = UUID.randomUUID().toString();

    public String getBidToken() {
        return bidToken;
    }
}
