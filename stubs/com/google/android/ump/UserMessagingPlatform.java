package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import standin.Trace;

/**
 * Stand-in for UMP's entry point: one consent information per application; a form "shown" here
 * is answered at once: the user's choice obtains consent.
 */
public class UserMessagingPlatform {
    private static ConsentInformation information;
    private static Context owner;

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (information == null || owner != context.getApplicationContext()) {
            information = new ConsentInformation();
            owner = context.getApplicationContext();
        }
        return information;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, OnConsentFormDismissedListener listener) {
        ConsentInformation info = getConsentInformation(activity);
        if (info.isConsentFormAvailable() && info.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            showForm(activity, listener, "consent form");
        } else {
            new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
        }
    }

    public static void showPrivacyOptionsForm(Activity activity, OnConsentFormDismissedListener listener) {
        if (!getConsentInformation(activity).isConsentFormAvailable()) {
            new Handler(Looper.getMainLooper()).post(() ->
                    listener.onConsentFormDismissed(new FormError(3, "Privacy options form is not available")));
            return;
        }
        showForm(activity, listener, "privacy options form");
    }

    private static void showForm(Activity activity, OnConsentFormDismissedListener listener, String form) {
        Trace.out("ump", "show " + form);
        // No form is drawn. After the post, consent becomes OBTAINED and the listener gets null,
        // while the real SDK waits for the user's choice.
        new Handler(Looper.getMainLooper()).post(() -> {
            getConsentInformation(activity).setConsentStatus(ConsentInformation.ConsentStatus.OBTAINED);
            listener.onConsentFormDismissed(null);
        });
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
