package com.applovin.mediation;

/** Stand-in for MAX's error: a code and a message. */
public class MaxError {
    public static final int NO_NETWORK = -1009;
    public static final int NO_FILL = 204;
    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
