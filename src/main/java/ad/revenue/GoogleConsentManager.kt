/*
 * Implements ConsentTool on Google's User Messaging Platform. init requests a consent information
 * update and reports through ConsentCallback whether a consent form is available, which this class
 * treats as being subject to GDPR. isGdprSubject and showConsentDialog read the ConsentInformation
 * stored by init. Each step is also logged as an analytics event through one shared eventParams
 * bundle, so keys added for one event stay in the bundle and are sent with later events.
 */
package ad.revenue

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import consent.ConsentCallback
import consent.DismissCallback
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class GoogleConsentManager : ConsentTool {
    /**
     * Null until init runs; both checks below treat null as no form available.
     */
    private var consentInformation: ConsentInformation? = null
    /**
     * Nothing to do here; UMP setup happens in init.
     */
    override fun onCreate(context: Context) {
    }

    /**
     * Created once per instance and changed by every log helper, so each event carries platform
     * plus any keys earlier events added.
     */
    private val eventParams: Bundle = Bundle().apply {
        putString("platform", "google")
    }

    override fun init(activity: Activity, callback: ConsentCallback?) {
        logConsentInit(activity)
        // Set tag for under age of consent. false means users are not under age
        // of consent.
        val params =
            ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build()

        // Request an update for the consent information.
        consentInformation = UserMessagingPlatform.getConsentInformation(activity)
        // Both outcomes report to callback: success passes form availability, and an error passes
        // false, so callers get a result either way.
        consentInformation?.requestConsentInfoUpdate(activity,
            params,
            { // The consent information state was updated.
                // You are now ready to check if a form is available.
                val isSubjectToGdpr =
                    consentInformation?.isConsentFormAvailable ?: false
                // For example, when a form exists the callback gets true and consent_init_finish
                // is logged with subject_to_gdpr set to true.
                callback?.onResult(isSubjectToGdpr)
                AdLog.logDebugWithTag(
                    "GoogleConsentManager",
                    "Consent check result, isSubjectToGDPR:" + isSubjectToGdpr
                )
                logInitFinished(activity, isSubjectToGdpr)
            },
            {
                // Handle the error.
                callback?.onResult(false)
                AdLog.logErrorWithTag(
                    "GoogleConsentManager",
                    "Request consent error:" + it.message
                )
                // error_msg is added only when the message is not null; otherwise any earlier
                // error_msg stays in the bundle.
                logConsentError(activity, it.message)
            })
    }

    private fun logDialogDismissed(context: Context, consentStatus: Int?) {
        eventParams.apply {
            // A null status leaves google_consent_status unset, or at the value from an earlier
            // dismissal.
            consentStatus?.let {
                putInt("google_consent_status", it)
            }
            EventLogger.logEvent(
                context,
                "consent_dialog_dismissed",
                this
            )
        }
    }

    private fun logConsentError(context: Context, errorMsg: String?) {
        eventParams.apply {
            errorMsg?.let {
                putString("error_msg", errorMsg)
            }
            EventLogger.logEvent(
                context,
                "consent_error",
                this
            )
        }
    }

    private fun logInitFinished(context: Context, subjectToGdpr: Boolean) {
        eventParams.apply {
            putBoolean("subject_to_gdpr", subjectToGdpr)
            EventLogger.logEvent(
                context,
                "consent_init_finish",
                this
            )
        }
    }

    private fun logShowDialog(context: Context, forceToShow: Boolean, willShow: Boolean) {
        eventParams.apply {
            putBoolean("force_to_show", forceToShow)
            putBoolean("will_show", willShow)
            EventLogger.logEvent(
                context,
                "consent_show_dialog",
                this
            )
        }
    }

    private fun logConsentInit(context: Context) {
        eventParams.apply {
            EventLogger.logEvent(
                context,
                "consent_init",
                this
            )
        }
    }

    /**
     * Reads availability from UMP on each call rather than caching it, so it follows updates made
     * after init.
     */
    override fun isGdprSubject(): Boolean {
        return if (consentInformation != null) {
            consentInformation?.isConsentFormAvailable ?: false
        } else {
            AdLog.logWarningWithTag(
                "GoogleConsentManager",
                "Checking gdpr subject before consent initialized"
            )
            false
        }
    }

    override fun showConsentDialog(
        activity: Activity,
        forceShow: Boolean,
        consentDialogDismissCallback: DismissCallback?
    ): Boolean {
        var willShow = false
        // Forced display opens the privacy options form whatever the consent status, but the
        // return value is true only when a form is available.
        if (forceShow) {
            // The form opens from a coroutine on the main thread, so the dismiss callback and its
            // event run after this method has returned.
            MainScope().launch {
                UserMessagingPlatform.showPrivacyOptionsForm(activity) { formError ->
                    consentInformation?.let {
                        AdLog.logDebugWithTag(
                            "GoogleConsentManager",
                            "On consent result, status:" + it.consentStatus
                        )
                    }
                    consentDialogDismissCallback?.onDismiss()
                    logDialogDismissed(
                        activity,
                        consentInformation?.consentStatus
                    )
                }
            }
            if (consentInformation?.isConsentFormAvailable == true) {
                willShow = true
            }
        } else {
            // Unforced display needs both an available form and REQUIRED status; for example, an
            // available form with status OBTAINED returns false and shows nothing.
            if (consentInformation?.isConsentFormAvailable == true) {
                if (consentInformation?.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
                    willShow = true
                }
            }
            if (willShow) {
                MainScope().launch {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { formError ->
                        consentInformation?.let {
                            AdLog.logDebugWithTag(
                                "GoogleConsentManager",
                                "On consent result, status:" + it.consentStatus
                            )
                        }
                        consentDialogDismissCallback?.onDismiss()
                        logDialogDismissed(
                            activity,
                            consentInformation?.consentStatus
                        )
                    }
                }
            }
        }
        // Logged as soon as the decision is made, before any form is dismissed.
        logShowDialog(activity, forceShow, willShow)
        return willShow
    }

    companion object
}
