package config;

/**
 * Stand-in for Firebase Remote Config's settings type (FirebaseRemoteConfigSettings under the
 * name this code uses): the minimum fetch interval.
 */
public class RemoteConfigSettings {
    private final long fetchInterval;

    private RemoteConfigSettings(Builder builder) {
        this.fetchInterval = builder.fetchInterval;
    }

    public long getFetchInterval() {
        return fetchInterval;
    }

    public static class Builder {
        private long fetchInterval = 12 * 3600L;

        public Builder setFetchInterval(long seconds) {
            this.fetchInterval = seconds;
            return this;
        }

        public RemoteConfigSettings build() {
            return new RemoteConfigSettings(this);
        }
    }
}
