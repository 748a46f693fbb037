package com.google.firebase.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

import standin.Trace;

/**
 * Stand-in for Firebase Analytics (not served): events and user properties are reported through
 * standin.Trace ("analytics <- ..."); the app instance id is made once per install.
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private final Context context;

    private FirebaseAnalytics(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new FirebaseAnalytics(context);
        }
        return instance;
    }

    /**
     * Only traces, while the real logEvent checks the event name and queues the event for upload;
     * setUserProperty below likewise only traces.
     */
    public void logEvent(String name, Bundle params) {
        Trace.out("analytics", "logEvent(" + name + ", " + Trace.bundle(params) + ")");
    }

    public void setUserProperty(String name, String value) {
        Trace.out("analytics", "setUserProperty(" + name + ", " + value + ")");
    }

    public Task<String> getAppInstanceId() {
        SharedPreferences prefs = context.getSharedPreferences("firebase_analytics", Context.MODE_PRIVATE);
        String id = prefs.getString("app_instance_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("app_instance_id", id).apply();
        }
        return Tasks.forResult(id);
    }
}
