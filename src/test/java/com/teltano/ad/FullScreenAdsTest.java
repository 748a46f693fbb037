/*
 * Drives full-screen ads through SugarAds and checks the order of ad network calls and game
 * callbacks recorded in Trace. Each test sets remote config values as system properties before
 * startApp(). With ad_md_style at "1" the tests expect AdMob lines; otherwise they expect MAX
 * lines. The @After method clears those properties. Helpers show an ad after clearing the trace,
 * check an ordered subsequence of lines, start the app with no network, and count exact lines.
 */
package com.teltano.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import standin.Trace;
import support.AppTest;

/** SugarAds.showAd / isAdReady from MainActivity: interstitial (type 0) and rewarded (type 1). */
public class FullScreenAdsTest extends AppTest {
    /**
     * Clears every remote value a test here sets, so a property left behind cannot change the ad
     * network or memory floor of a later test in the same JVM.
     */
    @After
    public void clearRemoteValues() {
        System.clearProperty("remote_config.ad_md_style");
        System.clearProperty("remote_config.ad_memory_floor_mb");
    }

    /**
     * Clears the trace first so later assertions see only this show's lines. It requires the ad to
     * be ready, then advances the main looper clock by one second so posted callbacks such as
     * close and reload run.
     */
    private static void show(int adType) {
        Trace.clear();
        assertTrue(SugarAds.isAdReady(adType));
        SugarAds.showAd(adType, "level_end");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The lines appear in the trace in this order. */
    private static void assertInOrder(String... expected) {
        List<String> lines = Trace.lines();
        int at = -1;
        for (String line : expected) {
            // Searches only after the previous match, so the lines must come in this order but may
            // have other lines between them; a repeated expected line needs its own later
            // occurrence.
            int next = lines.subList(at + 1, lines.size()).indexOf(line);
            assertTrue(line + " after " + (at < 0 ? "start" : lines.get(at)) + " in " + lines, next >= 0);
            // next is relative to the sublist that starts at at + 1, so the absolute index is at +
            // 1 + next; for example, at = -1 and next = 2 gives at = 2.
            at += next + 1;
        }
    }

    @Test
    public void maxInterstitialShowsClosesAndReloads() {
        startApp();
        show(0);
        assertInOrder("max <- showAd(INTER, level_end)", "game <- onInterstitialShowing()",
                "max <- loadAd(INTER, YOUR_MAX_INTERSTITIAL_ID)", "game <- onInterstitialClosed()");
        // The reload ran before the close callback, so the interstitial is ready again.
        assertTrue(SugarAds.isAdReady(0));
    }

    @Test
    public void adMobInterstitialShowsClosesAndReloads() {
        System.setProperty("remote_config.ad_md_style", "1");
        startApp();
        show(0);
        assertInOrder("admob <- show(interstitial)", "game <- onInterstitialShowing()",
                "admob <- load(interstitial, YOUR_ADMOB_INTERSTITIAL_ID)", "game <- onInterstitialClosed()");
    }

    @Test
    public void maxRewardedAdRewardsThenCloses() {
        startApp();
        show(1);
        // For rewarded ads, onRewardAdStarted comes before the network's show call, and the reward
        // completes before the close.
        assertInOrder("game <- onRewardAdStarted()", "max <- showAd(REWARDED, level_end)", "game <- onRewardAdShowing()",
                "game <- onRewardAdCompleted()", "game <- onRewardAdClosed()");
        // The reload is checked with contains, because its place among the callbacks is not
        // pinned.
        assertTrue(Trace.lines().contains("max <- loadAd(REWARDED, YOUR_MAX_REWARD_ID)"));
    }

    @Test
    public void adMobRewardedAdRewardsThenCloses() {
        System.setProperty("remote_config.ad_md_style", "1");
        startApp();
        show(1);
        assertInOrder("game <- onRewardAdStarted()", "admob <- show(rewarded)",
                "game <- onRewardAdCompleted()", "game <- onRewardAdClosed()");
        assertTrue(Trace.lines().contains("admob <- load(rewarded, YOUR_ADMOB_REWARD_ID)"));
    }

    /** Starts the app offline, so its first loads fail, then comes online. */
    private static void startOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the loads made at start fail.
        shadowOf(cm).setActiveNetworkInfo(null);
        startApp();
        // Puts the saved network back so the retried loads can succeed.
        shadowOf(cm).setActiveNetworkInfo(network);
        // Clearing here keeps the failed start's lines out of later counts.
        Trace.clear();
    }

    private static long count(String line) {
        return Trace.lines().stream().filter(line::equals).count();
    }

    @Test
    public void failedLoadIsRetriedAfterTheBackOff() {
        startOffline();
        // The first failure waits 2 s before the next load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // At 1.5 s the 2 s back-off has not elapsed, so no retry load has run.
        assertFalse(Trace.lines().contains("max <- loadAd(INTER, YOUR_MAX_INTERSTITIAL_ID)"));
        // This moves the clock to 2.5 s, past the back-off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The ad's own retry keeps the failure from the controller, so one load runs, not two.
        assertEquals(1, count("max <- loadAd(INTER, YOUR_MAX_INTERSTITIAL_ID)"));
        // After the retry, the interstitial shows normally.
        show(0);
        assertInOrder("max <- showAd(INTER, level_end)", "game <- onInterstitialShowing()");
    }

    @Test
    public void adMobFailedLoadIsRetriedByTheAdAlone() {
        System.setProperty("remote_config.ad_md_style", "1");
        startOffline();
        // 2.5 s is past the first 2 s back-off, and exactly one AdMob load must have run by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(1, count("admob <- load(interstitial, YOUR_ADMOB_INTERSTITIAL_ID)"));
    }

    @Test
    public void refusedShowTellsTheGameTheRewardedAdFailed() {
        // A memory floor above any device holds every show back.
        System.setProperty("remote_config.ad_memory_floor_mb", "1000000");
        startApp();
        // isAdReady still answers true under the floor, since show() asserts it; only the show
        // itself is held back.
        show(1);
        // The refused show reports failure to the game first and then loads a new rewarded ad,
        // without calling the network's show.
        assertInOrder("game <- onRewardAdFailed()", "max <- loadAd(REWARDED, YOUR_MAX_REWARD_ID)");
        assertFalse(Trace.lines().contains("max <- showAd(REWARDED, level_end)"));
    }
}
