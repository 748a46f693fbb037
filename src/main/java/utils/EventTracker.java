package utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

public class EventTracker {

    /**
     * Sends an Adjust event. A numeric "value" with "currency" become its revenue; every other parameter
     * becomes a callback parameter in its string form, empty ones skipped. A null bundle sends the
     * bare event.
     */
    public static void logEvent(String adjustToken, Bundle params) {
        AdjustEvent adjustEvent = new AdjustEvent(adjustToken);
        if (params != null) {
            // Revenue needs a Number under "value" and a "currency" key: value 0.5 with currency
            // "USD" sets 0.5 USD and neither goes as a callback parameter; a string "0.5" stays a
            // parameter.
            boolean hasRevenue = params.get("value") instanceof Number && params.containsKey("currency");
            if (hasRevenue) {
                adjustEvent.setRevenue(((Number) params.get("value")).doubleValue(), params.getString("currency"));
            }
            for (String key : params.keySet()) {
                if (hasRevenue && ("value".equals(key) || "currency".equals(key))) {
                    continue;
                }
                // String concatenation turns a null value into "null", so it is sent, not skipped.
                String value = "" + params.get(key);
                if (!TextUtils.isEmpty(value)) {
                    adjustEvent.addCallbackParameter(key, value);
                }
            }
        }
        Adjust.trackEvent(adjustEvent);
    }
}
