package com.facebook;

/** Stand-in for the Facebook SDK's AccessToken (not served): the token a GraphRequest is sent with. */
public final class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }
}
