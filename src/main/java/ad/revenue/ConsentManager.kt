/*
 * Holds one ConsentTool chosen at init time and forwards consent calls to it. init must run first:
 * it sets up ConsentSettings, prefers the saved tool over the given default, and stores
 * privacyUrl. Before init, onCreate does nothing, while showConsentDialog and isGdprSubject return
 * false.
 */
package ad.revenue

import android.app.Activity
import android.content.Context
import consent.ConsentCallback
import consent.ConsentSettings
import consent.DismissCallback
import consent.GdprTool

object ConsentManager {
    private var consentTool: ConsentTool? = null

    fun init(
        activity: Activity,
        defaultGDPRTool: GdprTool,
        privacyUrl: String?,
        initCallback: ConsentCallback?
    ) {
        ConsentSettings.init(activity)
        ConsentManager.privacyUrl = privacyUrl
        val usingTool = ConsentSettings.getSavedTool() ?: defaultGDPRTool

        AdLog.logDebug("Init consent manger with:" + usingTool.name)
        // The when has no else branch and maps MAX and GOOGLE_UMP each to its own tool.
        consentTool = when (usingTool) {
            GdprTool.MAX -> MaxConsentManager()
            GdprTool.GOOGLE_UMP -> GoogleConsentManager()
        }
        consentTool?.init(activity, initCallback)
    }

    /**
     * Set only by init; neither tool is given this value here.
     */
    var privacyUrl: String? = null
        private set

    fun onCreate(context: Context) {
        consentTool?.onCreate(context)
    }

    fun showConsentDialog(
        activity: Activity,
        forceShow: Boolean,
        consentDialogDismissCallback: DismissCallback?
    ): Boolean {
        return consentTool?.showConsentDialog(
            activity,
            forceShow,
            consentDialogDismissCallback
        ) ?: false
    }

    fun isGdprSubject() = consentTool?.isGdprSubject() ?: false
}
