package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import standin.Trace;

/** Stand-in for Facebook app events (not served): events go to standin.Trace ("facebook <- ..."). */
public class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void activateApp(Application application) {
        Trace.out("facebook", "activateApp(" + application.getPackageName() + ")");
    }

    /**
     * Only traces the event; nothing reaches Facebook from this stub.
     */
    public void logEvent(String eventName, Bundle parameters) {
        Trace.out("facebook", "logEvent(" + eventName + ", " + Trace.bundle(parameters) + ")");
    }
}
