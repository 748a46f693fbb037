package sdk;

import android.app.Activity;

import com.facebook.appevents.AppEventsLogger;

/**
 * Starts the SDKs that the game activity needs before the bridge calls them: Facebook app events
 * (the bridge's onFacebookEvent).
 */
public class SdkInitializer {
    public static void init(Activity activity) {
        // Takes the activity's application rather than the activity itself.
        AppEventsLogger.activateApp(activity.getApplication());
    }
}
