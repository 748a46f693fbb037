package com.google.firebase.crashlytics;

import standin.Trace;

/** Stand-in for Firebase Crashlytics (not served): keys and the user id go to standin.Trace. */
public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String id) {
        Trace.out("crashlytics", "setUserId(" + id + ")");
    }

    public void setCustomKey(String key, String value) {
        Trace.out("crashlytics", "setCustomKey(" + key + ", " + value + ")");
    }
}
