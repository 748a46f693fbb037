/*
 * Contract for the consent back ends that ConsentManager chooses between and forwards lifecycle,
 * subject checks and dialog requests to.
 */
package ad.revenue

import android.app.Activity
import android.content.Context
import consent.ConsentCallback
import consent.DismissCallback

interface ConsentTool {
    fun onCreate(context: Context)
    fun init(activity: Activity, callback: ConsentCallback?)
    fun isGdprSubject(): Boolean
    fun showConsentDialog(
        activity: Activity,
        forceShow: Boolean,
        consentDialogDismissCallback: DismissCallback?
    ): Boolean
}
