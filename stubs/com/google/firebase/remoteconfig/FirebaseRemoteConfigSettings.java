/*
 * Unlike the real settings, holds no fetch timeout, only the minimum interval.
 */
package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config's settings type (FirebaseRemoteConfigSettings): the minimum
 * fetch interval.
 */
public class FirebaseRemoteConfigSettings {
    private final long fetchInterval;

    private FirebaseRemoteConfigSettings(Builder builder) {
        this.fetchInterval = builder.fetchInterval;
    }

    public long getMinimumFetchIntervalInSeconds() {
        return fetchInterval;
    }

    public static class Builder {
        private long fetchInterval = 12 * 3600L;

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            this.fetchInterval = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
