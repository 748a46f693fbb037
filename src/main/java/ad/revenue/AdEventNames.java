/*
 * Holds the fixed event-name lists that AdEventLogger uses for routing. Revenue events bypass its
 * level filter, eventLimits maps each filter level to the events it unlocks, and the LTV list
 * decides which events get a stored frequency count. getLtvEventName turns a level from 1 to 6
 * into one of the LTV names.
 */
package ad.revenue;

import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdEventNames {
    /**
     * Mapped to level 3 in eventLimits, so that level unlocks no extra events.
     */
    public static final List<String> emptyEvents = Collections.emptyList();
    /**
     * Events in this list bypass the level check in AdEventLogger.logEvent. Ad_Memory_Limited is included,
     * so it is always sent.
     */
    public static final List<String> revenueEvents = Arrays.asList(
            "AdLTV_OneDay_Top10Percent",
            "AdLTV_OneDay_Top20Percent",
            "AdLTV_OneDay_Top30Percent",
            "AdLTV_OneDay_Top40Percent",
            "AdLTV_OneDay_Top50Percent",
            "AdLTV_OneDay_Top60Percent",
            "Ad_Impression_Revenue",
            "Total_Ads_Revenue_001",
            "Total_Ads_Revenue_m",
            "Total_Ads_Revenue_n",
            "Ad_Memory_Limited"
    );
    /**
     * Unlocked at level 2 of the event filter.
     */
    public static final List<String> consentEvents = Arrays.asList(
            "show_sdk_consent_privacy",
            "click_sdk_consent_back_key",
            "click_sdk_consent_save_accept",
            "click_sdk_consent_save_reject",
            "click_sdk_consent_more",
            "consent_gdpr_yes",
            "consent_gdpr_no",
            "show_sdk_consent_option"
    );
    /**
     * Unlocked at level 1; these are the names the AdEventLogger lifecycle methods send, apart
     * from Ad_Memory_Limited, which sits in revenueEvents.
     */
    public static final List<String> adEvents = Arrays.asList(
            "Ad_Request",
            "Ad_Loaded",
            "Ad_Failed",
            "Ad_Show",
            "Ad_Showing",
            "Ad_Impression",
            "Ad_Show_Failed",
            "Ad_Click",
            "Ad_Close",
            "Ad_GottenCredit"
    );
    /**
     * Keys are filter levels 1 to 3, and AdEventLogger.logEvent checks each list whose key is at
     * most the configured level.
     */
    public static final Map<Integer, List<String>> eventLimits;

    static {
        eventLimits = new HashMap<>(3);
        eventLimits.put(1, adEvents);
        eventLimits.put(2, consentEvents);
        eventLimits.put(3, emptyEvents);
    }

    public static boolean isRevenueEvent(String eventName) {
        return revenueEvents.contains(eventName);
    }

    /**
     * Every name here also appears in revenueEvents, so LTV events always skip the level filter,
     * and they are the only events that get counted.
     */
    public static final List<String> ltvEvents = Arrays.asList(
            "AdLTV_OneDay_Top10Percent",
            "AdLTV_OneDay_Top20Percent",
            "AdLTV_OneDay_Top30Percent",
            "AdLTV_OneDay_Top40Percent",
            "AdLTV_OneDay_Top50Percent",
            "AdLTV_OneDay_Top60Percent"
    );

    /**
     * Level 1 gives the Top10 name and each step adds ten percent, up to Top60 at 6; any other
     * value returns null.
     */
    @Nullable
    public static String getLtvEventName(int type) {
        String ltvEventName;
        switch (type) {
            case 1:
                ltvEventName = "AdLTV_OneDay_Top10Percent";
                break;
            case 2:
                ltvEventName = "AdLTV_OneDay_Top20Percent";
                break;
            case 3:
                ltvEventName = "AdLTV_OneDay_Top30Percent";
                break;
            case 4:
                ltvEventName = "AdLTV_OneDay_Top40Percent";
                break;

            case 5:
                ltvEventName = "AdLTV_OneDay_Top50Percent";
                break;

            case 6:
                ltvEventName = "AdLTV_OneDay_Top60Percent";
                break;

            default:
                ltvEventName = null;
                break;
        }
        return ltvEventName;
    }
}
