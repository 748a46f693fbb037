/*
 * Starts MainActivity and checks from Trace which SDKs start and which ads load. By default,
 * remote config is fetched before MAX initializes, consent info is requested, MAX banner,
 * interstitial and rewarded ads load, and an AdMob app-open ad loads. With ad_md_style at "1",
 * AdMob initializes, loads its own banner, interstitial and rewarded units, and AdConfig reports
 * platform code 1.
 */
package com.velreza.carmatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import org.junit.After;
import org.junit.Test;

import java.util.List;

import sdk.AdConfig;
import standin.Trace;
import support.AppTest;

public class MainActivityTest extends AppTest {
    /**
     * Clears the style property so the next test gets the default platform.
     */
    @After
    public void clearRemoteValues() {
        System.clearProperty("remote_config.ad_md_style");
    }

    private static List<String> start() {
        // Requires the started activity to be its task's root, then returns every line recorded so
        // far.
        assertTrue(startApp().get().isTaskRoot());
        return Trace.lines();
    }

    @Test
    public void startFetchesRemoteConfigThenInitializesMaxAndLoadsEveryAd() {
        List<String> lines = start();
        int fetch = lines.indexOf("remote config <- fetch() {}");
        int init = lines.indexOf("applovin <- initializeSdk(max)");
        // Since init > fetch >= 0, both lines exist and the fetch came first.
        assertTrue(fetch >= 0 && init > fetch);
        assertTrue(lines.contains("ump <- requestConsentInfoUpdate()"));
        assertTrue(lines.contains("max <- loadAd(BANNER, YOUR_MAX_BANNER_ID, autoRefresh=true)"));
        assertTrue(lines.contains("max <- loadAd(INTER, YOUR_MAX_INTERSTITIAL_ID)"));
        assertTrue(lines.contains("max <- loadAd(REWARDED, YOUR_MAX_REWARD_ID)"));
        assertTrue(lines.contains("admob <- load(app_open, YOUR_ADMOB_OPEN_AD_ID)"));
        assertTrue(AdConfig.getInstance().isInitialized());
    }

    @Test
    public void remoteStyleOneInitializesAdMobAndLoadsItsUnits() {
        System.setProperty("remote_config.ad_md_style", "1");
        List<String> lines = start();
        assertTrue(lines.contains("admob <- initialize()"));
        assertTrue(lines.contains("admob <- loadAd(banner, YOUR_ADMOB_BANNER_ID)"));
        assertTrue(lines.contains("admob <- load(interstitial, YOUR_ADMOB_INTERSTITIAL_ID)"));
        assertTrue(lines.contains("admob <- load(rewarded, YOUR_ADMOB_REWARD_ID)"));
        assertEquals(1, AdConfig.getInstance().getPlatformCode(AdConfig.getInstance().getContext()));
    }
}
