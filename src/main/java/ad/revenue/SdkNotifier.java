/*
 * Maintains AppLovin targeting keywords and analytics user properties from one process-wide
 * singleton. Keyword state (channel, campaign, daily level and deep-user mark) is loaded once from
 * SharedPreferences by initialize and written back as JSON whenever a setter or attribution update
 * changes it. refreshKeywords acts only for platform code 0: it refreshes attribution, checks for
 * a new day, then builds the keyword list, with each optional keyword gated by a bit in
 * FeatureFlags' keyword flags. Separate methods push the Adjust id to Firebase Analytics and set
 * the lifetime ad value property.
 */
package ad.revenue;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.applovin.sdk.AppLovinSdk;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import config.FeatureFlags;
import sdk.AdConfig;

public class SdkNotifier {
    public static volatile SdkNotifier instance;

    public String channel = null;
    public String campaign = null;
    public boolean deepUser = false;
    public int dailyLevel = 0;
    /**
     * Guards initialize so stored keywords are read at most once per instance.
     */
    public boolean initialized;

    public static SdkNotifier getInstance() {
        if (instance == null) {
            synchronized (SdkNotifier.class) {
                if (instance == null)
                    instance = new SdkNotifier();
            }
        }
        return instance;
    }

    public void initialize(@NonNull Context context) {
        if (initialized) return;
        SharedPreferences sp = context.getSharedPreferences("OxSDK_keywords_and_user_properties", Context.MODE_PRIVATE);
        readStoredKeywords(sp);
        initialized = true;
    }

    public void refreshKeywords() {
        Context context = AdConfig.getInstance().getContext();
        if (context == null) return;
        int platformCode = AdConfig.getInstance().getPlatformCode(context);
        // Code 0 is the MAX platform per AdLog's mapping; other platforms get no keyword refresh.
        if (platformCode != 0) return;
        updateFromAttribution();
        // The day check runs before keywords are built because a new day resets dailyLevel to 0,
        // which applyKeywords then reports as Medium.
        boolean dailyReset = checkDailyReset(context);
        applyKeywords(context, dailyReset);
    }

    public void setDeepUser(boolean isDeepUser) {
        // Setters save only on a real change, so repeated equal values cause no preference writes.
        if (deepUser == isDeepUser) return;
        deepUser = isDeepUser;
        saveKeywords();
    }

    public void setDailyLevel(int level) {
        if (level == dailyLevel) return;
        dailyLevel = level;
        saveKeywords();
    }

    public final void updateFromAttribution() {
        String trackAttr;
        String trackCamp = FeatureFlags.getInstallCampaign();
        // An install campaign other than "default_campaign" wins and fixes the channel to
        // "google"; otherwise Adjust's network and campaign are used, and both become "unknown"
        // when Adjust has no attribution yet.
        if (!TextUtils.isEmpty(trackCamp) && !TextUtils.equals(trackCamp, "default_campaign")) {
            trackAttr = "google";
        } else if (Adjust.getDefaultInstance().getAttribution() != null) {
            trackAttr = Adjust.getDefaultInstance().getAttribution().network;
            trackCamp = Adjust.getDefaultInstance().getAttribution().campaign;
        } else {
            trackAttr = null;
            trackCamp = null;
        }
        // Compared after mapping to "unknown", so a still-missing attribution does not rewrite
        // storage on every refresh once "unknown" is saved.
        if (TextUtils.equals(orUnknown(trackAttr), channel) && TextUtils.equals(orUnknown(trackCamp), campaign))
            return;
        channel = orUnknown(trackAttr);
        campaign = orUnknown(trackCamp);
        saveKeywords();
    }

    public final boolean checkDailyReset(Context context) {
        SharedPreferences sp = context.getSharedPreferences("OxSDK_keywords_and_user_properties", Context.MODE_PRIVATE);
        long prevTimeInDay = sp.getLong("last_load_timestamp", 0);
        // days since epoch
        long currentTimeInDay = System.currentTimeMillis() / 1000 / 60 / 60 / 24;
        if (prevTimeInDay == currentTimeInDay) return false;
        setDailyLevel(0);
        sp.edit().putLong("last_load_timestamp", currentTimeInDay).apply();
        return true;
    }

    public final boolean isNewUser() {
        int installVersion = ProviderRegistry.getProviderVersion();
        // A negative provider version never counts as new; otherwise versions up to and including
        // the FeatureFlags threshold do.
        if (installVersion < 0) {
            return false;
        }
        return installVersion <= FeatureFlags.getNewUserThreshold();
    }

    public final void applyKeywords(@NonNull Context context, boolean dailyReset) {
        List<String> keywords = FeatureFlags.getBaseKeywords();
        // hasFlag bits: 1 channel, 2 campaign, 4 user group, 8 deep user, 16 LTV bucket, 32 new
        // user; flags 21 enable channel, user group and LTV. Channel and campaign are added in
        // sanitized form.
        if (!TextUtils.isEmpty(channel) && hasFlag(1)) keywords.add("channel:" + getChannel());
        if (!TextUtils.isEmpty(campaign) && hasFlag(2)) keywords.add("campaign:" + getCampaign());
        if (hasFlag(4)) {
            String level = "unknown";
            // Level 0 reads Medium on the day of a reset and Low afterwards; levels outside 0 to 2
            // give "unknown".
            if (dailyLevel == 0) level = dailyReset ? "Medium" : "Low";
            if (dailyLevel == 1) level = "Medium";
            if (dailyLevel == 2) level = "High";
            keywords.add("UserGroup:" + level);
        }
        if (deepUser && hasFlag(8)) keywords.add("DepthUser:true");
        if (hasFlag(32) && isNewUser())
            keywords.add("is_new_user:true");
        if (hasFlag(16)) {
            String ltvBucket;
            double ltv = RevenueReporter.getAdLtv();
            double midLtv = FeatureFlags.getMediumLtvThreshold();
            double highLtv = FeatureFlags.getHighLtvThreshold();
            // Misordered thresholds log an error and add no LTV keyword at all; otherwise the
            // value falls into Low below medium, Medium below high, else High.
            if (midLtv >= highLtv) {
                AdLog.logError("High ltv should be bigger than medium ltv");
            } else {
                if (ltv < midLtv)
                    ltvBucket = "LTV:LTV_Low";
                else if (ltv < highLtv) {
                    ltvBucket = "LTV:LTV_Medium";
                } else {
                    ltvBucket = "LTV:LTV_High";
                }
                keywords.add(ltvBucket);
            }
        }
        // The whole list is set as the AppLovin targeting keywords each time.
        AppLovinSdk.getInstance(context).getTargetingData().setKeywords(keywords);
        AdLog.logDebug("ApplovinKeywords:" + keywords);
    }

    public final void readStoredKeywords(SharedPreferences sp) {
        String keywordsJson = sp.getString("keywords_json", null);
        // Keys missing from the JSON leave their defaults; a JSON error stops reading at that
        // point, keeping fields read before it.
        if (TextUtils.isEmpty(keywordsJson)) return;
        AdLog.logDebug("Applovin Keywords Initialize:" + keywordsJson);
        try {
            JSONObject json = new JSONObject(keywordsJson);
            if (json.has("channel")) channel = json.getString("channel");
            if (json.has("campaign")) campaign = json.getString("campaign");
            if (json.has("daily_level")) dailyLevel = json.getInt("daily_level");
            if (json.has("deep_user")) deepUser = json.getBoolean("deep_user");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void saveKeywords() {
        Context context = AdConfig.getInstance().getContext();
        // Without an AdConfig context the change stays in memory only.
        if (context == null) return;
        try {
            JSONObject json = new JSONObject();
            // put with a null value stores no key, so a null channel or campaign is absent from
            // the JSON and reads back as null.
            json.put("channel", channel);
            json.put("campaign", campaign);
            json.put("daily_level", dailyLevel);
            json.put("deep_user", deepUser);
            String keywordsJson = json.toString();
            context.getSharedPreferences("OxSDK_keywords_and_user_properties", Context.MODE_PRIVATE)
                    .edit().putString("keywords_json", keywordsJson).apply();
            AdLog.logDebug("Applovin Keywords Changing:" + keywordsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setAdValueUserProperty(Context context, @NonNull String value) {
        FirebaseAnalytics.getInstance(context).setUserProperty("lt_ad_value", value);
        AdLog.logDebug("Setting Analytics User Property:lt_ad_value," + value);
    }

    public void syncAdjustAttribution() {
        AdjustAttribution attribution = Adjust.getDefaultInstance().getAttribution();
        // Nothing is set until Adjust has attribution and AdConfig has a context; an empty adid is
        // also skipped.
        if (attribution == null) return;
        Context context = AdConfig.getInstance().getContext();
        if (context == null) return;
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        setAdjustIdUserProperty(attribution.adid, firebaseAnalytics);
    }

    @Nullable
    public final String sanitize(String value) {
        // Keeps ASCII letters and digits and maps every other char to '_', preserving length:
        // "Google Ads!" becomes "Google_Ads_".
        if (TextUtils.isEmpty(value)) return value;
        char[] charArray = new char[value.length()];
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c >= 'a' && c <= 'z') charArray[i] = c;
            else if (c >= 'A' && c <= 'Z') charArray[i] = c;
            else if (c >= '0' && c <= '9') charArray[i] = c;
            else charArray[i] = '_';
        }
        return new String(charArray);
    }

    public final void setAdjustIdUserProperty(String adjustId, FirebaseAnalytics firebaseAnalytics) {
        if (TextUtils.isEmpty(adjustId)) return;
        firebaseAnalytics.setUserProperty("adjust_id", adjustId);
        AdLog.logDebug("Setting Analytics User Property:adjust_id," + adjustId);
    }

    @Nullable
    public String getChannel() {
        return sanitize(channel);
    }

    @Nullable
    public String getCampaign() {
        return sanitize(campaign);
    }

    @NonNull
    public final String orUnknown(String v) {
        return TextUtils.isEmpty(v) ? "unknown" : v;
    }

    public final boolean hasFlag(int flag) {
        int flags = FeatureFlags.getKeywordFlags();
        // True only if all bits of flag are set in the configured mask.
        return (flags & flag) == flag;
    }
}
