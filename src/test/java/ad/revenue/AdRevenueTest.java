/*
 * Drives the started app through its game-facing ads API and checks the trace lines that each SDK
 * call leaves. It covers impression revenue sent to analytics, Adjust and the game, and the
 * running ad LTV. It also covers the daily LTV and revenue-batch events, remote flags that block
 * events, the event-token map, AppLovin keywords, and the order of Amazon and MAX loads. Remote
 * values are set as system properties before startApp, and the @After method clears them. Each
 * test shows ads with show, then checks the trace with count or before.
 */
package ad.revenue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.teltano.ad.SugarAds;

import org.junit.After;
import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import sdk.AdConfig;
import sdk.TokenProvider;
import standin.Trace;
import support.AppTest;

public class AdRevenueTest extends AppTest {
    /**
     * The keys that tests set as remote_config.* system properties. All of them are cleared after
     * each test, so a value set by one test cannot reach the next one in the same JVM.
     */
    private static final String[] REMOTE_KEYS = {"ad_md_style", "ltv_thresholds", "ad_event_level", "ad_event_block_flags"};

    @After
    public void clearRemoteValues() {
        for (String key : REMOTE_KEYS) System.clearProperty("remote_config." + key);
    }

    /** The game shows an ad; the stand-in displays it, pays and hides it within a second. */
    private static void show(int adType, String placement) {
        SugarAds.showAd(adType, placement);
        // Advances the main looper's clock by a full simulated second rather than only running
        // tasks due now, so delayed posts also run before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** How many trace lines hold all the parts. */
    private static long count(String... parts) {
        // A line matches only when it contains every part, in any order. Calling it with no parts
        // would match every line.
        return Trace.lines().stream().filter(line -> Arrays.stream(parts).allMatch(line::contains)).count();
    }

    private static boolean before(String first, String then) {
        List<String> lines = Trace.lines();
        // indexOf returns -1 for an absent line, so the check fails when then is missing as well
        // as when first is missing.
        return lines.contains(first) && lines.indexOf(first) < lines.indexOf(then);
    }

    @Test
    public void maxImpressionsReachAnalyticsAdjustAndTheGameAndSumToTheLtv() {
        startApp();
        SugarAds.setGameLevel(12);
        show(0, "level_end");
        show(1, "reward");
        // Level 12, set just before, must appear as core_level on the interstitial's analytics
        // event.
        assertEquals(1, count("analytics <- logEvent(Ad_Impression_Revenue", "YOUR_MAX_INTERSTITIAL_ID", "core_level=12", "revenue=0.002,"));
        assertEquals(1, count("adjust <- trackAdRevenue(applovin_max_sdk, 0.005 USD, AppLovin, YOUR_MAX_REWARD_ID, reward)"));
        assertEquals(1, count("game <- reportSNEventWithParams(Ad_Impression_Revenue, {\"adformat\":\"REWARDED\",\"placement\":\"reward\",\"revenue\":0.005})"));
        // The banner shown at start (0.0002), the interstitial and the rewarded ad.
        assertEquals(0.0072, SugarAds.getAdLTV(), 1e-6);
    }

    @Test
    public void adMobImpressionIsReportedAsAdMobRevenue() {
        // With ad_md_style set to 1, the interstitial is expected to be reported as AdMob:
        // ad_platform=AdMob on analytics and admob_sdk on Adjust.
        System.setProperty("remote_config.ad_md_style", "1");
        startApp();
        show(0, "level_end");
        assertEquals(1, count("analytics <- logEvent(Ad_Impression_Revenue", "ad_platform=AdMob", "adformat=interstitial", "revenue=0.002,"));
        assertEquals(1, count("adjust <- trackAdRevenue(admob_sdk, 0.002 USD"));
        // 0.0002 from the banner shown at start plus 0.002 for the interstitial.
        assertEquals(0.0022, SugarAds.getAdLTV(), 1e-6);
    }

    @Test
    public void ltvEventFiresOnceADayAndAgainAfterTheDayChanges() {
        // Only the third threshold is non-zero, at 0.001. After the first show the day total is
        // 0.0002 + 0.002 = 0.0022, which crosses it. The second show on the same day must not fire
        // the event again.
        System.setProperty("remote_config.ltv_thresholds", "0,0,0.001,0,0,0");
        startApp();
        show(0, "first");
        show(0, "second");
        assertEquals(1, count("analytics <- logEvent(AdLTV_OneDay_Top30Percent", "revenue=0.0022"));
        assertEquals(1, count("adjust <- trackEvent(adj_adltv_oneday_top30percent"));
        assertEquals(1, SugarAds.getAdTop30Count());

        // The last impression was a day ago: the day's total restarts and the event fires again.
        RevenueTracker.putPrefLong(AdConfig.getInstance().getContext(), "pref_iaa_last_time", System.currentTimeMillis() - 86_400_000L);
        // The stored last time is 86,400,000 ms (24 hours) back, so this impression starts a new
        // day whose total is 0.002 alone.
        show(0, "next day");
        // The trailing comma keeps 0.002 from also matching the earlier 0.0022 line.
        assertEquals(1, count("analytics <- logEvent(AdLTV_OneDay_Top30Percent", "revenue=0.002,"));
        // The counter is not reset by the day change: it counts each firing.
        assertEquals(2, SugarAds.getAdTop30Count());
    }

    @Test
    public void troasBatchFiresWhenItsThresholdIsCrossed() {
        startApp();
        show(1, "first");
        // After one rewarded show the total is 0.0002 + 0.005 = 0.0052, which is below the 0.01
        // threshold.
        assertEquals(0, count("Total_Ads_Revenue_001"));
        show(1, "second");
        // 0.0002 (banner) + 2 x 0.005 crosses 0.01.
        assertEquals(1, count("analytics <- logEvent(Total_Ads_Revenue_001, {currency=USD, revenue=0.0102, value=0.0102})"));
        assertEquals(1, count("adjust <- trackEvent(adj_total_ads_revenue_001"));
        // Forwarded by the analytics bridge through the game's Firebase call and the SDK's logger.
        assertEquals(2, count("analytics <- logEvent(total_revenue, {currency=USD, value=0.0102})"));
    }

    @Test
    public void eventsBlockedByLevelOrFormatFlagsAreNotSent() {
        // With ad_event_level 0 and ad_event_block_flags 4, the interstitial is still shown. Its
        // load and impression events stay off analytics and Adjust, while the banner's impression
        // still reaches analytics.
        System.setProperty("remote_config.ad_event_level", "0");
        System.setProperty("remote_config.ad_event_block_flags", "4");
        startApp();
        show(0, "level_end");
        assertEquals(1, count("max <- showAd(INTER, level_end)"));
        assertEquals(0, count("logEvent(Ad_Loaded"));
        assertEquals(0, count("YOUR_MAX_INTERSTITIAL_ID", "Ad_Impression_Revenue"));
        assertEquals(0, count("adjust <- trackAdRevenue(applovin_max_sdk, 0.002"));
        assertEquals(1, count("analytics <- logEvent(Ad_Impression_Revenue", "YOUR_MAX_BANNER_ID"));
    }

    @Test
    public void tokenMapHoldsTheGameTokensAndRejectsAMissingRequiredOne() {
        startApp();
        // Event names mapped to the game's tokens, taken from the currently registered ad
        // provider.
        Map<String, String> tokens = ProviderRegistry.getCurrentAd().getEvents();
        assertEquals(11, tokens.size());
        assertEquals("adj_total_ads_revenue_fb", tokens.get("total_ads_revenue_fb"));

        // Nine token setters are called; only the Total_Ads_Revenue_n token is left out, so build
        // must throw.
        TokenProvider.Builder builder = new TokenProvider.Builder().setTop10Token("t10").setTop20Token("t20")
                .setTop30Token("t30").setTop40Token("t40").setTop50Token("t50").setTop60Token("t60")
                .setImpressionToken("imp").setRevenue001Token("r001").setRevenueMToken("rm");
        IllegalStateException missing = assertThrows(IllegalStateException.class, builder::build);
        assertEquals("Lack of token for event:Total_Ads_Revenue_n", missing.getMessage());
        // The Facebook batch's token is the one that may be missing.
        builder.setRevenueNToken("rn").build();
    }

    @Test
    public void gameLevelSetsTheAppLovinKeywordsAndAttributionBecomesUserProperties() {
        startApp();
        SugarAds.setGameLevel(35);
        // Level 35 with the default attribution must produce exactly this keyword list, in this
        // order.
        assertEquals(1, count("applovin <- setKeywords([channel:Organic, campaign:unknown, UserGroup:Medium, DepthUser:true, is_new_user:true, LTV:LTV_Low])"));
        // The Adjust ad id must be set as the adjust_id user property at least once.
        assertTrue(count("analytics <- setUserProperty(adjust_id, " + Adjust.getAdid() + ")") > 0);
    }

    @Test
    public void amazonBidsComeBeforeTheFirstMaxLoads() {
        startApp();
        // The APS app is registered exactly once at start.
        assertEquals(1, count("amazon <- register(YOUR_APS_APP_ID)"));
        // Each format's Amazon bid request must be traced before that format's first MAX load.
        assertTrue(before("amazon <- loadAd(YOUR_APS_BANNER_SLOT_ID)", "max <- loadAd(BANNER, YOUR_MAX_BANNER_ID, autoRefresh=true)"));
        assertTrue(before("amazon <- loadAd(YOUR_APS_INTERSTITIAL_SLOT_ID)", "max <- loadAd(INTER, YOUR_MAX_INTERSTITIAL_ID)"));
        assertTrue(before("amazon <- loadAd(YOUR_APS_REWARDED_SLOT_ID)", "max <- loadAd(REWARDED, YOUR_MAX_REWARD_ID)"));
    }
}
