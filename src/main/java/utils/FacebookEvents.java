package utils;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

public class FacebookEvents {

    /**
     * Logs an app event with its parameters (null for none); dropped before the application
     * exists.
     */
    public static void logEvent(String eventName, Bundle params) {
        // Without the application no logger can be built; the event is lost, not queued.
        if (AppContextHolder.getApplication() == null) {
            return;
        }
        AppEventsLogger.newLogger(AppContextHolder.getApplication()).logEvent(eventName, params);
    }
}
