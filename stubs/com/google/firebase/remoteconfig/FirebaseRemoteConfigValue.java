package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config's value type (FirebaseRemoteConfigValue): the text and where
 * it came from (0 static, 1 default, 2 remote).
 */
public class FirebaseRemoteConfigValue {
    private final String value;
    private final int source;

    public FirebaseRemoteConfigValue(String value, int source) {
        this.value = value;
        this.source = source;
    }

    public String asString() {
        return value;
    }

    public long asLong() {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            // Unparseable text gives 0 here; Firebase's asLong throws IllegalArgumentException.
            return 0L;
        }
    }

    public int getSource() {
        return source;
    }
}
