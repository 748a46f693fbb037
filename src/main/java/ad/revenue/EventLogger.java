/*
 * Sends each analytics event to Firebase Analytics and then to AdjustTracker, using the
 * application context. When no context is available, the event is dropped for both.
 */
package ad.revenue;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import sdk.AdConfig;

public class EventLogger {

    public static void logEventWithSdkContext(String eventName, Bundle params) {
        logEvent(AdConfig.getInstance().getContext(), eventName, params);
    }

    public static void logEvent(Context context, String eventName, Bundle params) {
        // For example, if AdConfig holds no context yet, logEventWithSdkContext drops the event
        // silently.
        if (context == null) return;

        logToFirebase(context.getApplicationContext(), eventName, params);
        logToAdapter(eventName, params);
    }

    public static void logToFirebase(Context context, String eventName, Bundle params) {
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            // Adjust attribution is synced before every Firebase event. Any exception from the
            // sync or from Firebase is printed and swallowed, so logToAdapter still runs.
            SdkNotifier.getInstance().syncAdjustAttribution();

            firebaseAnalytics.logEvent(eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logToAdapter(String eventName, Bundle params) {
        AdjustTracker.trackEvent(eventName, params);
    }

}
