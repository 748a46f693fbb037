/*
 * Runs the app's MainActivity on AppTest and checks where the banner appears and when the app-open
 * ad shows after the app returns from the background. Time moves by idling the main looper for set
 * durations, and SDK and game calls are read from Trace lines such as admob <- show(app_open). One
 * test sets remote_config.ad_open, and clearRemoteValues removes it after each test so the next
 * one starts with the default open-ad kind.
 */
package com.teltano.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.velreza.carmatch.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import standin.Trace;
import support.AppTest;

/** The banner (SugarAds.showBannerAd / hideBannerAd) and the app-open ad after a background/foreground cycle. */
public class BannerAndOpenAdTest extends AppTest {
    @After
    public void clearRemoteValues() {
        System.clearProperty("remote_config.ad_open");
    }

    /**
     * Idling for a duration moves the looper's clock forward and runs whatever becomes due, which
     * is how the delays below are crossed.
     */
    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Leaves the app for the given seconds and comes back. */
    private static void leaveAndReturn(ActivityController<MainActivity> app, int seconds) {
        app.pause().stop();
        advance(seconds * 1000L);
        // Cleared after the time away and before the return, so tests see only what the resume
        // causes.
        Trace.clear();
        app.restart().resume();
        idle();
    }

    /**
     * Depth-first search for the first view of the type, starting with the view itself; returns
     * null if there is none.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void bannerShowsAtTheBottomHidesAndComesBackAfterRelease() {
        MainActivity activity = startApp().get();
        SugarAds.showBannerAd();
        advance(1000);
        View banner = find(activity.getFrameLayout(), MaxAdView.class);
        assertTrue(banner.isShown());
        // The banner's container is expected to end at the frame's bottom edge.
        assertEquals(activity.getFrameLayout().getHeight(), ((View) banner.getParent()).getBottom());
        assertEquals(50, SugarAds.getBannerHeight());
        // One load and one display are counted in the debug text.
        assertEquals("Banner Loaded:1\nBanner Display:1\n", SugarAds.getAdDebugInfo());
        // suspend and restore are checked with no idling, while hideBannerAd is checked only after
        // a second of idling.
        activity.getAdProvider().suspendBanner();
        assertFalse(banner.isShown());
        activity.getAdProvider().restoreBanner();
        assertTrue(banner.isShown());
        SugarAds.hideBannerAd();
        advance(1000);
        assertFalse(banner.isShown());
    }

    @Test
    public void adMobOpenAdShowsWhenTheAppComesBack() {
        ActivityController<MainActivity> app = startApp();
        // 31 s away is past the background interval that openAdWaitsForTheBackgroundInterval
        // probes.
        leaveAndReturn(app, 31);
        List<String> lines = Trace.lines();
        assertTrue(lines.toString(), lines.contains("admob <- show(app_open)"));
        // The game must hear that the ad is showing before it hears that the ad closed.
        assertTrue(lines.indexOf("game <- onOpenAdShowing()") < lines.indexOf("game <- onOpenAdClosed()"));
    }

    @Test
    public void adMobOpenAdThatFailsToShowIsDroppedAndLoadedAgain() {
        ActivityController<MainActivity> app = startApp();
        // Shown once already, the cached ad fails its next show.
        AppOpenAd cached = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(OpenAd.class, "currentAd"), "appOpenAd");
        cached.show(app.get());
        leaveAndReturn(app, 31);
        // After the return a fresh app_open load is expected in Trace.
        assertTrue(Trace.lines().contains("admob <- load(app_open, YOUR_ADMOB_OPEN_AD_ID)"));
    }

    @Test
    public void interstitialOpenAdShowsAfterItsLoadingOverlay() {
        // Setting this value to 1 makes the open ad an interstitial shown behind a loading
        // overlay.
        System.setProperty("remote_config.ad_open", "1");
        ActivityController<MainActivity> app = startApp();
        leaveAndReturn(app, 31);
        // The overlay is the frame's last child, and its TextView is found inside it.
        TextView overlay = (TextView) find(app.get().getFrameLayout().getChildAt(app.get().getFrameLayout().getChildCount() - 1), TextView.class);
        assertEquals("Loading ad", overlay.getText().toString());
        // The ad shows a second later (and MAX 100 ms after that); the overlay goes at 1.5 s.
        advance(1200);
        List<String> lines = Trace.lines();
        assertTrue(lines.toString(), lines.contains("max <- showAd(INTER, OpenAd)"));
        assertTrue(lines.indexOf("game <- onOpenAdShowing()") < lines.indexOf("game <- onOpenAdClosed()"));
        // The show and close are already in Trace while the overlay remains; 300 ms later it is
        // detached from the window.
        assertTrue(overlay.isShown());
        advance(300);
        assertFalse(overlay.isAttachedToWindow());
    }

    @Test
    public void openAdWaitsForTheBackgroundInterval() {
        ActivityController<MainActivity> app = startApp();
        // ad_open_bg_interval: 30 s by default.
        leaveAndReturn(app, 29);
        // 29 s is too short, so the game gets Ad_Open_restricted with state shortinterval and no
        // show happens.
        assertTrue(Trace.lines().contains("game <- reportSNEventWithParams(Ad_Open_restricted, {\"state\":\"shortinterval\"})"));
        assertFalse(Trace.lines().contains("admob <- show(app_open)"));
        // Exactly 30 s is enough, so the interval check includes its boundary.
        leaveAndReturn(app, 30);
        assertTrue(Trace.lines().contains("admob <- show(app_open)"));
    }
}
