package com.adjust.sdk;

import java.util.Map;
import java.util.TreeMap;

/** Stand-in for Adjust's event: a token, optional revenue and callback parameters. */
public class AdjustEvent {
    final String eventToken;
    final Map<String, String> callbackParameters = new TreeMap<>();
    Double revenue;
    String currency;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    /**
     * Any key and value are stored unchecked, and a null key throws, where Adjust skips an invalid
     * parameter.
     */
    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    @Override
    public String toString() {
        return eventToken + ", " + callbackParameters + (revenue == null ? "" : ", " + revenue + " " + currency);
    }
}
