/*
 * Decides GDPR applicability from the AppLovin SDK configuration and shows consent or privacy
 * dialogs through CustomConsentManager, logging each step as an event. init stores the application
 * context and the caller's callback. It answers at once through onCreate only if ConsentConfig or
 * PrivacyConfig is already initialized; otherwise the callback waits for a later onCreate.
 * isGdprSubject needs the stored context, so calling it before init returns false. All events
 * share one Bundle whose keys accumulate across calls.
 */
package ad.revenue

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import consent.ConsentCallback
import consent.DismissCallback

class MaxConsentManager : ConsentTool {
    private var context: Context? = null

    /**
     * The log helpers change this Bundle and never reset it, so later events also carry earlier
     * flags. For example, a dismissal event includes force_to_show and will_show.
     */
    private val params: Bundle =
        Bundle().apply { putString("platform", "max") }
    private var callback: ConsentCallback? = null
    override fun onCreate(context: Context) {
        // Acts only while a callback is pending and then clears it, so each pending callback gets
        // at most one result. GDPR consent storage is initialized only when GDPR applies.
        callback?.let {
            val isApplies = isGdprSubject()
            it.onResult(isApplies)
            callback = null
            if (isApplies) ConsentStorage.initGdprConsent(context)
            logInitFinish(context, isApplies)
        }
    }

    override fun init(
        activity: Activity,
        callback: ConsentCallback?,
    ) {
        this.context = activity.applicationContext
        logInit(activity)
        this.callback = callback
        if (ConsentConfig.getInstance().isInitialized() || PrivacyConfig.getInstance().isInitialized()) {
            onCreate(activity)
        }
    }

    private fun logInitFinish(
        context: Context,
        isGdprSubject: Boolean,
    ) {
        params.putBoolean("subject_to_gdpr", isGdprSubject)
        EventLogger.logEvent(context, "consent_init_finish", params)
    }

    private fun logShowDialog(
        context: Context,
        forceToShow: Boolean,
        willShow: Boolean,
    ) {
        params.putBoolean("force_to_show", forceToShow)
        params.putBoolean("will_show", willShow)
        EventLogger.logEvent(context, "consent_show_dialog", params)
    }

    private fun logDialogDismissed(context: Context) {
        EventLogger.logEvent(context, "consent_dialog_dismissed", params)
    }

    private fun logInit(context: Context) {
        EventLogger.logEvent(context, "consent_init", params)
    }

    override fun isGdprSubject(): Boolean {
        val context = this.context ?: return false
        // Any mediation type other than 0 is treated as not subject to GDPR.
        if (MediationPrefs.getMediationType(context) != 0) {
            return false
        }
        // An uninitialized SDK only produces a warning, and the check still runs. A null
        // configuration gives false.
        if (!AppLovinSdk.getInstance(context).isInitialized) {
            AdLog.logWarningWithTag("MaxConsentManager", "Checking gdpr subject before consent initialized")
        }
        val sdkConfiguration: AppLovinSdkConfiguration? = AppLovinSdk.getInstance(context).configuration
        return sdkConfiguration?.consentDialogState == AppLovinSdkConfiguration.ConsentDialogState.APPLIES
    }

    override fun showConsentDialog(
        activity: Activity, force: Boolean,
        consentDialogDismissCallback: DismissCallback?,
    ): Boolean {
        val isApplies = isGdprSubject()
        AdLog.logDebug("OxAdSdk isShowDialog = ${CustomConsentManager.getInstance(activity).isDialogShowing()}")
        // Nothing is shown and false is returned unless GDPR applies and no CustomConsentManager
        // dialog is already showing.
        if (isApplies && !CustomConsentManager.getInstance(activity).isDialogShowing()) {
            AdLog.logDebug("OxAdSdk isShowDialog == ")
            CustomConsentManager.getInstance(activity).setConsentGiven(force)
            var willShowDialog = false
            // Forcing always opens the consent dialog; otherwise the privacy dialog opens only
            // while consent is unset. On either dismissal the caller's callback runs before the
            // dismissal is logged.
            if (force) {
                CustomConsentManager.getInstance(activity).showConsentDialog(activity) {
                    consentDialogDismissCallback?.onDismiss()
                    logDialogDismissed(activity)
                }
                willShowDialog = true
            } else {
                willShowDialog = CustomConsentManager.getInstance(activity).isConsentUnset()
                if (willShowDialog) {
                    CustomConsentManager.getInstance(activity).showPrivacyDialog(activity) {
                        consentDialogDismissCallback?.onDismiss()
                        logDialogDismissed(activity)
                    }
                }
            }
            logShowDialog(activity, force, willShowDialog)
            return willShowDialog
        }
        return false
    }

    companion object
}
