/*
 * Checks GDPR consent at app start under a German locale: which dialog or form is shown, what is
 * stored and passed to AppLovin, and that ads wait for consent. A gdpr_tool value of MAX brings up
 * MAX's dialogs. Otherwise the UMP state set before start decides. The rewarded MAX load line
 * marks that ads have begun loading.
 */
package ad.revenue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.teltano.ad.SugarAds;
import com.union.game.R;
import com.velreza.carmatch.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.Trace;
import support.AppTest;

/** GDPR consent from the start: MAX answers "applies" in Germany; UMP asks when a form is set. */
@Config(qualifiers = "de-rDE")
public class ConsentTest extends AppTest {
    /**
     * Its presence in the trace marks that ads have started loading.
     */
    private static final String REWARDED_LOAD = "max <- loadAd(REWARDED, YOUR_MAX_REWARD_ID)";

    @After
    public void clearRemoteValues() {
        System.clearProperty("remote_config.gdpr_tool");
    }

    private static int storedConsent() {
        // Gives -1 when no consent was stored; the tests expect 1 after acceptance and 0 after
        // refusal.
        return CustomConsentManager.getInstance(RuntimeEnvironment.getApplication()).getPreferences()
                .getInt("pref_custom_consent_string", -1);
    }

    private static Dialog shownDialog() {
        // Takes the most recent dialog and fails unless it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void maxPrivacyDialogAcceptStoresConsentReachesAdConfigAndLetsAdsLoad() {
        System.setProperty("remote_config.gdpr_tool", "MAX");
        startApp();
        assertTrue(SugarAds.isSubjectToGDPR());
        SugarAds.enableShowGdpr();
        idle();
        Dialog dialog = shownDialog();
        assertTrue(dialog instanceof PrivacyDialog);
        // No rewarded load yet, while the dialog is waiting for an answer.
        assertFalse(Trace.lines().contains(REWARDED_LOAD));

        dialog.findViewById(R.id.i).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, storedConsent());
        assertTrue(Trace.lines().contains("applovin <- setHasUserConsent(true)"));
        assertTrue(Trace.lines().contains(REWARDED_LOAD));
    }

    @Test
    public void maxConsentDialogSavedWithTheBoxUntickedStoresRefusal() {
        System.setProperty("remote_config.gdpr_tool", "MAX");
        startApp();
        SugarAds.showGdprDialog(true);
        idle();
        ConsentDialog dialog = (ConsentDialog) shownDialog();
        // The box starts ticked, so the stored 0 below comes from the clicks and not from a
        // default.
        assertTrue(dialog.consentCheckBox.isChecked());

        dialog.findViewById(R.id.f).performClick();
        dialog.findViewById(R.id.l).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(0, storedConsent());
        assertTrue(Trace.lines().contains("applovin <- setHasUserConsent(false)"));
    }

    private static void umpRequiresConsent() {
        // Set before start, so UMP reports that consent is required and a form is available.
        ConsentInformation info = UserMessagingPlatform.getConsentInformation(RuntimeEnvironment.getApplication());
        info.setConsentFormAvailable(true);
        info.setConsentStatus(ConsentInformation.ConsentStatus.REQUIRED);
    }

    private static void assertFormShownThenAdsLoaded() {
        List<String> lines = Trace.lines();
        int form = lines.indexOf("ump <- show consent form");
        // The rewarded load must be traced after the form. A missing load gives -1 and fails the
        // check.
        assertTrue(form >= 0 && lines.indexOf(REWARDED_LOAD) > form);
    }

    @Test
    public void adsWaitForEnableShowGdprAfterTheConsentResult() {
        umpRequiresConsent();
        startApp();
        // Consent init finishes during start, yet ads stay unloaded until enableShowGdpr is
        // called.
        assertTrue(Trace.lines().contains("analytics <- logEvent(consent_init_finish, {platform=google, subject_to_gdpr=true})"));
        assertFalse(Trace.lines().contains(REWARDED_LOAD));
        SugarAds.enableShowGdpr();
        idle();
        assertFormShownThenAdsLoaded();
    }

    @Test
    public void adsLoadOnTheConsentResultAfterEnableShowGdpr() {
        umpRequiresConsent();
        // The activity is only created, not started, so enableShowGdpr comes before any consent
        // request.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        SugarAds.enableShowGdpr();
        assertFalse(Trace.lines().contains("ump <- requestConsentInfoUpdate()"));
        // Since enableShowGdpr came first, starting and resuming must be enough for the form to
        // show and the ads to load, without another call.
        controller.start().resume().visible();
        idle();
        assertFormShownThenAdsLoaded();
    }
}
