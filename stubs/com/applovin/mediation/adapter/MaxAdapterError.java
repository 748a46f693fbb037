package com.applovin.mediation.adapter;

import com.applovin.mediation.MaxError;

/** Stand-in for MAX's adapter error: MAX's code and message, with the network's own code and message. */
public class MaxAdapterError extends MaxError {
    public static final MaxAdapterError UNSPECIFIED = new MaxAdapterError(-5200, "Unspecified error");
    public static final MaxAdapterError NO_FILL = new MaxAdapterError(MaxError.NO_FILL, "No fill");
    public static final MaxAdapterError NO_CONNECTION = new MaxAdapterError(MaxError.NO_NETWORK, "No connection");
    public static final MaxAdapterError INTERNAL_ERROR = new MaxAdapterError(-5201, "Internal error");
    public static final MaxAdapterError SERVER_ERROR = new MaxAdapterError(-5202, "Server error");
    public static final MaxAdapterError INVALID_CONFIGURATION = new MaxAdapterError(-5203, "Invalid configuration");
    public static final MaxAdapterError AD_DISPLAY_FAILED = new MaxAdapterError(-5204, "Ad display failed");
    private final int thirdPartySdkErrorCode;

    private MaxAdapterError(int errorCode, String errorMessage) {
        this(errorCode, errorMessage, 0, "");
    }

    /**
     * The network's message argument is dropped here, while MAX keeps it alongside the network's
     * code.
     */
    public MaxAdapterError(int errorCode, String errorMessage, int thirdPartySdkErrorCode, String thirdPartySdkErrorMessage) {
        super(errorCode, errorMessage);
        this.thirdPartySdkErrorCode = thirdPartySdkErrorCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }

    @Override
    public String toString() {
        return "MaxAdapterError(" + getCode() + ", " + getMessage() + ", network code " + thirdPartySdkErrorCode + ")";
    }
}
