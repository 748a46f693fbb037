package com.amazon.device.ads;

/** Stand-in for Amazon APS's error (Amazon's bidding service is not rebuilt). */
public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
