package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import standin.Trace;

/**
 * Stand-in for UMP's consent information (Google's consent service is not rebuilt). A plain
 * stand-in: the consent status and whether a form is available are what was set on it
 * (setConsentStatus, setConsentFormAvailable); by default NOT_REQUIRED, and a form only when the
 * system property ump.form_available is true.
 */
public class ConsentInformation {
    private int consentStatus = ConsentStatus.NOT_REQUIRED;
    private boolean formAvailable = Boolean.getBoolean("ump.form_available");

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        Trace.out("ump", "requestConsentInfoUpdate()");
        // Always succeeds and ignores params, whereas real UMP can call the failure listener.
        new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
    }

    public boolean isConsentFormAvailable() {
        return formAvailable;
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    /**
     * UMP has no such setter.
     */
    public void setConsentFormAvailable(boolean available) {
        this.formAvailable = available;
    }

    public void setConsentStatus(int status) {
        this.consentStatus = status;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
    }
}
