/*
 * Builds analytics bundles for ad lifecycle events, filters them, and forwards the ones that pass
 * to the event pipelines. The lifecycle methods such as logLoaded and logClicked start from
 * createAdBundle, which adds format, unit id, placement, app version and network fields. Each then
 * adds its own optional keys and hands the bundle to logEvent. logEvent passes revenue events
 * straight on, and admits other events only when the FeatureFlags level unlocks the AdEventNames
 * list that holds them. trackEvent then drops events whose ad format is blocked, sends the rest to
 * EventLogger and ProviderRegistry, and counts LTV events in the OxSDK_events_frequency
 * preferences file, where getLtvEventCount reads them back.
 */
package ad.revenue;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import config.FeatureFlags;
import sdk.AdConfig;

/**
 * Every member is static and the class holds no fields; the methods that read the Context from
 * AdConfig skip their work, or return -1, when it is null.
 */
public class AdEventLogger {

    /**
     * Returns the stored count that incrementEventFrequency keeps for the LTV event of a level
     * from 1 to 6, or 0 if it was never counted; level 3, for example, maps to
     * AdLTV_OneDay_Top30Percent and reads key frequency_ofAdLTV_OneDay_Top30Percent.
     */
    public static int getLtvEventCount(int level) {
        String eventName = AdEventNames.getLtvEventName(level);
        // A level outside 1 to 6 makes getLtvEventName return null, which isEmpty treats as empty,
        // so an unknown level returns -1 here.
        if (TextUtils.isEmpty(eventName) || !AdEventNames.ltvEvents.contains(eventName)) {
            AdLog.logError("Frequency of event " + eventName + " is not counted.");
            return -1;
        }

        Context context = AdConfig.getInstance().getContext();
        if (context == null) {
            AdLog.logError("Failed to get context.");
            return -1;
        }

        // The file name and the frequency_of prefix must match incrementEventFrequency exactly,
        // because the prefix is joined to the event name with no separator.
        SharedPreferences sp = context.getSharedPreferences("OxSDK_events_frequency", Context.MODE_PRIVATE);
        return sp.getInt("frequency_of" + eventName, 0);
    }

    /**
     * Returns 1 when an active network exists and is connected, else 0, so the result can go
     * straight into the NetworkState bundle field.
     */
    public static int isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnected()) ? 1 : 0;
    }

    /**
     * Base bundle for every lifecycle event; Placement is left out when null, and Version,
     * NetworkType and NetworkState are added only when AdConfig holds a context, so consumers must
     * allow for their absence.
     */
    @NonNull
    public static Bundle createAdBundle(String adFormat, @NonNull String adUnitId, @Nullable String placement) {
        Bundle bundle = new Bundle();
        bundle.putString("AdFormat", adFormat);
        bundle.putString("AdUnitId", adUnitId);
        if (placement != null) {
            bundle.putString("Placement", placement);
        }
        Context context = AdConfig.getInstance().getContext();
        if (context != null) {
            // getAppVersion can return null, in which case Version is stored as a null string
            // rather than left out.
            bundle.putString("Version", getAppVersion(context));

            // NetworkType holds the combined code from getNetworkStatus, for example 15 for Wi-Fi
            // behind a VPN, while NetworkState holds the 0 or 1 flag from isNetworkConnected.
            int type = getNetworkStatus(context);
            int status = isNetworkConnected(context);

            bundle.putInt("NetworkType", type);
            bundle.putInt("NetworkState", status);
        }
        return bundle;
    }

    /**
     * Adds one to the stored count for an LTV event; any other name is ignored, so ordinary ad
     * events never create preference keys.
     */
    public static void incrementEventFrequency(@NonNull String eventName) {
        if (!AdEventNames.ltvEvents.contains(eventName)) {
            return;
        }

        Context context = AdConfig.getInstance().getContext();
        if (context == null) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences("OxSDK_events_frequency", Context.MODE_PRIVATE);
        String key = "frequency_of" + eventName;
        int currentFrequency = sp.getInt(key, 0);
        // The count is reset before adding so that Integer.MAX_VALUE becomes 0 and then 1, instead
        // of overflowing to a negative number.
        if (currentFrequency == Integer.MAX_VALUE) {
            currentFrequency = 0;
        }

        int newFrequency = currentFrequency + 1;
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getLtvEventCount already sees the new value.
        sp.edit().putInt(key, newFrequency).apply();
    }

    /**
     * Final step for every admitted event: a blocked ad format stops it here, and otherwise it is
     * logged to EventLogger, counted if it is an LTV event, and passed to ProviderRegistry.
     */
    public static void trackEvent(@NonNull String eventName, @Nullable Bundle bundle) {
        // The block check runs first so a blocked event is neither logged, counted nor forwarded;
        // a null bundle, or one without a format, is never blocked.
        if (shouldBlockAd(bundle)) {
            return;
        }

        EventLogger.logEventWithSdkContext(eventName, bundle);

        incrementEventFrequency(eventName);
        ProviderRegistry.logEvent(eventName, bundle);
    }

    /**
     * Reports Ad_Loaded; nullable strings are left out when null and responses or latency when
     * negative, while LoadedDuration and Revenue are always set.
     */
    public static void logLoaded(String adFormat,
                                     @NonNull String adUnitId,
                                     @Nullable String placement,
                                     long duration,
                                     @Nullable String size,
                                     @Nullable String networkName,
                                     @Nullable String waterfall,
                                     int responses,
                                     long latency,
                                     @Nullable String creativeId,
                                     double revenue) {
        Bundle bundle = createAdBundle(adFormat, adUnitId, placement);
        bundle.putLong("LoadedDuration", duration);
        if (size != null) {
            bundle.putString("Size", size);
        }
        if (networkName != null) {
            bundle.putString("NetworkName", networkName);
        }
        if (waterfall != null) {
            bundle.putString("WaterfallName", waterfall);
        }
        if (responses >= 0) {
            bundle.putInt("NetworkResponses", responses);
        }
        if (latency >= 0) {
            bundle.putLong("LatencyMillis", latency);
        }
        if (creativeId != null) {
            bundle.putString("CreativeId", creativeId);
        }
        bundle.putDouble("Revenue", revenue);
        logEvent("Ad_Loaded", bundle);
    }

    /**
     * Sends the Ad_Show event, adding Limitation only when a limit string is given.
     */
    public static void logShowFailed(String adFormat,
                                   @NonNull String adUnitId,
                                   @Nullable String placement,
                                   @Nullable String limit) {
        Bundle bundle = createAdBundle(adFormat, adUnitId, placement);
        if (limit != null) {
            bundle.putString("Limitation", limit);
        }
        logEvent("Ad_Show", bundle);
    }

    /**
     * Reports Ad_Failed; FailedDuration is always set, and Error appears only for a non-null
     * message, cut to 99 characters by truncateError.
     */
    public static void logLoadFailed(String adFormat,
                                     @NonNull String adUnitId,
                                     @Nullable String placement,
                                     @Nullable String error,
                                     long duration) {
        Bundle bundle = createAdBundle(adFormat, adUnitId, placement);
        if (error != null) {
            bundle.putString("Error", truncateError(error));
        }
        bundle.putLong("FailedDuration", duration);
        logEvent("Ad_Failed", bundle);
    }

    /**
     * Reports Ad_Showing with only the network and creative added to the base bundle, each left
     * out when null.
     */
    public static void logShow(String adFormat,
                                      @NonNull String adUnitId,
                                      @Nullable String placement,
                                      @Nullable String networkName,
                                      @Nullable String creativeId) {
        Bundle bundle = createAdBundle(adFormat, adUnitId, placement);
        if (networkName != null) {
            bundle.putString("NetworkName", networkName);
        }
        if (creativeId != null) {
            bundle.putString("CreativeId", creativeId);
        }
        logEvent("Ad_Showing", bundle);
    }

    /**
     * Reports Ad_Impression with the same optional fields and omission rules as logLoaded, but
     * without LoadedDuration.
     */
    public static void logDisplayed(String adFormat,
                                         @NonNull String adUnitId,
                                         @Nullable String placement,
                                         @Nullable String size,
                                         @Nullable String networkName,
                                         @Nullable String waterfall,
                                         int responses,
                                         long latency,
                                         @Nullable String creativeId,
                                         double revenue) {
        Bundle bundle = createAdBundle(adFormat, adUnitId, placement);
        if (size != null) {
            bundle.putString("Size", size);
        }
        if (networkName != null) {
            bundle.putString("NetworkName", networkName);
        }
        if (waterfall != null) {
            bundle.putString("WaterfallName", waterfall);
        }
        if (responses >= 0) {
            bundle.putInt("NetworkResponses", responses);
        }
        if (latency >= 0) {
            bundle.putLong("LatencyMillis", latency);
        }
        if (creativeId != null) {
            bundle.putString("CreativeId", creativeId);
        }
        bundle.putDouble("Revenue", revenue);
        logEvent("Ad_Impression", bundle);
    }

    /**
     * Reports Ad_Close with the impression fields plus ShowingDuration.
     */
    public static void logClosed(String adFormat,
                                    @NonNull String adUnitId,
                                    @Nullable String placement,
                                    @Nullable String size,
                                    @Nullable String networkName,
                                    @Nullable String waterfall,
                                    int responses,
                                    long latency,
                                    @Nullable String creativeId,
                                    double revenue,
                                    long duration) {
        Bundle bundle = createAdBundle(adFormat, adUnitId, placement);
        if (size != null) {
            bundle.putString("Size", size);
        }
        if (networkName != null) {
            bundle.putString("NetworkName", networkName);
        }
        if (waterfall != null) {
            bundle.putString("WaterfallName", waterfall);
        }
        if (responses >= 0) {
            bundle.putInt("NetworkResponses", responses);
        }
        if (latency >= 0) {
            bundle.putLong("LatencyMillis", latency);
        }
        if (creativeId != null) {
            bundle.putString("CreativeId", creativeId);
        }
        bundle.putDouble("Revenue", revenue);
        // The long duration is widened and stored with putDouble, so a reader must use getDouble
        // for ShowingDuration.
        bundle.putDouble("ShowingDuration", duration);
        logEvent("Ad_Close", bundle);
    }

    /**
     * Reports Ad_Click; unlike the impression events it carries no LatencyMillis.
     */
    public static void logClicked(String adFormat,
                                    @NonNull String adUnitId,
                                    @Nullable String placement,
                                    @Nullable String size,
                                    @Nullable String networkName,
                                    @Nullable String waterfall,
                                    int responses,
                                    @Nullable String creativeId,
                                    double revenue) {
        Bundle bundle = createAdBundle(adFormat, adUnitId, placement);
        if (size != null) {
            bundle.putString("Size", size);
        }
        if (networkName != null) {
            bundle.putString("NetworkName", networkName);
        }
        if (waterfall != null) {
            bundle.putString("WaterfallName", waterfall);
        }
        if (responses >= 0) {
            bundle.putInt("NetworkResponses", responses);
        }
        if (creativeId != null) {
            bundle.putString("CreativeId", creativeId);
        }
        bundle.putDouble("Revenue", revenue);
        logEvent("Ad_Click", bundle);
    }

    /**
     * Reports Ad_Show_Failed with the click fields plus a truncated Error and FailedDuration, and
     * carries no Revenue.
     */
    public static void logDisplayFailed(String adFormat,
                                         @NonNull String adUnitId,
                                         @Nullable String placement,
                                         @Nullable String size,
                                         @Nullable String networkName,
                                         @Nullable String waterfall,
                                         int responses,
                                         @Nullable String creativeId,
                                         @Nullable String error,
                                         long duration) {
        Bundle bundle = createAdBundle(adFormat, adUnitId, placement);
        if (size != null) {
            bundle.putString("Size", size);
        }
        if (networkName != null) {
            bundle.putString("NetworkName", networkName);
        }
        if (waterfall != null) {
            bundle.putString("WaterfallName", waterfall);
        }
        if (responses >= 0) {
            bundle.putInt("NetworkResponses", responses);
        }
        if (creativeId != null) {
            bundle.putString("CreativeId", creativeId);
        }
        if (error != null) {
            bundle.putString("Error", truncateError(error));
        }
        bundle.putLong("FailedDuration", duration);
        logEvent("Ad_Show_Failed", bundle);
    }

    /**
     * Reports Ad_Request, adding Channel and Campaign from the SdkNotifier singleton only when
     * each is non-null.
     */
    public static void logLoadStart(String adFormat, @NonNull String adUnitId, @Nullable String placement) {
        Bundle bundle = createAdBundle(adFormat, adUnitId, placement);
        String channel = SdkNotifier.getInstance().getChannel();
        if (channel != null) {
            bundle.putString("Channel", channel);
        }
        String campaign = SdkNotifier.getInstance().getCampaign();
        if (campaign != null) {
            bundle.putString("Campaign", campaign);
        }
        logEvent("Ad_Request", bundle);
    }

    /**
     * FreeMemory is the smaller of the two limits, and a tie reports app_memory_limit. For
     * example, app 200 and device 150 give FreeMemory 150 with device_memory_limit.
     * Ad_Memory_Limited is a revenue event, so logEvent sends it at every level.
     */
    public static void logMemoryLimited(String adFormat, @NonNull String adUnitId, @Nullable String placement) {
        Bundle bundle = createAdBundle(adFormat, adUnitId, placement);
        long appMem = NetworkUtils.getAppMemoryLimit();
        long devMem = NetworkUtils.getDeviceMemoryLimit();
        long freeMem = Math.min(appMem, devMem);
        String limitType = devMem < appMem ? "device_memory_limit" : "app_memory_limit";
        bundle.putLong("FreeMemory", freeMem);
        bundle.putString("MemoryLimitType", limitType);
        logEvent("Ad_Memory_Limited", bundle);
        // This error log follows logEvent and runs whether or not the event was filtered or
        // blocked.
        AdLog.logError("Memory limit reached!\n" + "adFormat:" + adFormat + "\n" + "adUnitId:" + adUnitId + "\n" + "placement:" + placement + "\n" + "freeMemory" + freeMem);
    }

    /**
     * Reports Ad_GottenCredit with the same field set and omission rules as logClicked.
     */
    public static void logRewarded(String adFormat,
                                         @NonNull String adUnitId,
                                         @Nullable String placement,
                                         @Nullable String size,
                                         @Nullable String networkName,
                                         @Nullable String waterfall,
                                         int responses,
                                         @Nullable String creativeId,
                                         double revenue) {
        Bundle bundle = createAdBundle(adFormat, adUnitId, placement);
        if (size != null) {
            bundle.putString("Size", size);
        }
        if (networkName != null) {
            bundle.putString("NetworkName", networkName);
        }
        if (waterfall != null) {
            bundle.putString("WaterfallName", waterfall);
        }
        if (responses >= 0) {
            bundle.putInt("NetworkResponses", responses);
        }
        if (creativeId != null) {
            bundle.putString("CreativeId", creativeId);
        }
        bundle.putDouble("Revenue", revenue);
        logEvent("Ad_GottenCredit", bundle);
    }

    /**
     * Adds the VPN score to the connection category, so the tens digit marks a VPN and the units
     * digit the link type: Wi-Fi with a VPN gives 10 + 5 = 15, and LTE without one gives 3.
     */
    public static int getNetworkStatus(Context context) {
        return getVpnScore(context) + getNetworkCategory(context);
    }

    /**
     * Sends straight to EventLogger with version, network, readiness and platform fields, skipping
     * the format block, level filter, frequency counter and ProviderRegistry that trackEvent
     * applies; a non-null bundle is changed in place.
     */
    public static void sendEventWithDefaults(@NonNull String eventName, @Nullable Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }

        // Without a context the bundle goes out with only the caller's keys, or empty when no
        // bundle was passed.
        Context context = AdConfig.getInstance().getContext();
        if (context != null) {
            bundle.putString("Version", getAppVersion(context));

            int type = getNetworkStatus(context);
            int status = isNetworkConnected(context);

            bundle.putInt("NetworkType", type);
            bundle.putInt("NetworkState", status);
            bundle.putBoolean("IsSdkReady", AdConfig.getInstance().isInitialized());
            bundle.putInt("Mediation", AdConfig.getInstance().getPlatformCode(context));
        }

        EventLogger.logEventWithSdkContext(eventName, bundle);
    }

    /**
     * Returns the versionName of this app's own package, which may itself be null, or null when
     * the package manager cannot find the package.
     */
    @Nullable
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * getNetworkCategory never exceeds 6, so adding 10 keeps both parts readable from the sum.
     */
    public static int getVpnScore(Context context) {
        return isVpnActive(context) ? 10 : 0;
    }

    /**
     * Detects a VPN from the active network's capabilities where the platform offers them, and
     * otherwise by looking for an up interface named tun0.
     */
    public static boolean isVpnActive(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network activeNetwork = cm.getActiveNetwork();
            NetworkCapabilities caps = cm.getNetworkCapabilities(activeNetwork);
            // With no active network the capabilities are null, and control falls through to the
            // interface scan instead of answering false.
            if (caps != null) {
                return caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
            }
        }

        // Only interfaces that are up are collected, so a tun0 that is down does not count.
        List<String> names = new ArrayList<>();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (ni.isUp()) {
                    names.add(ni.getName());
                }
            }
        } catch (Exception e) {
            // Ignore
        }
        // A failure partway through the scan keeps the names gathered so far, and the match is
        // exact, so tun1 or any other name does not count.
        return names.contains("tun0");
    }

    /**
     * Maps the connection to 0 when offline, 5 for Wi-Fi, 4 for NR, 3 for LTE, 2 for the
     * UMTS/HSPA/EVDO group, 1 for the GPRS/EDGE/CDMA group, and 6 when the cellular type is
     * unknown or cannot be read.
     */
    public static int getNetworkCategory(Context context) {
        if (isNetworkConnected(context) == 0) {
            return 0;
        }
        if (isWifiConnected(context)) {
            return 5;
        }
        // getNetworkType needs READ_PHONE_STATE on recent Android releases and throws
        // SecurityException without it, so a missing permission is reported as 6 instead.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return 6;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        switch (tm.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_NR:
                return 4;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 3;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 2;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 1;
            default:
                // Any other type, including NETWORK_TYPE_UNKNOWN, falls into 6, the same code as a
                // denied permission.
                return 6;
        }
    }

    /**
     * True only for a connected active network of type TYPE_WIFI; other transports such as
     * Ethernet return false and fall through to the telephony check in getNetworkCategory.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Decides from the bundle's ad format whether FeatureFlags blocks its events; a null bundle, a
     * missing format or an unrecognised format is never blocked.
     */
    public static boolean shouldBlockAd(@Nullable Bundle bundle) {
        if (bundle == null)
            return false;

        // The format is read under AdFormat, then ad_format, then adformat, and the first
        // non-empty value wins, so bundles from createAdBundle match on the first key.
        String format = bundle.getString("AdFormat");
        if (TextUtils.isEmpty(format)) {
            format = bundle.getString("ad_format");
        }
        if (TextUtils.isEmpty(format)) {
            format = bundle.getString("adformat");
        }
        if (TextUtils.isEmpty(format)) {
            return false;
        }

        // Matching ignores case and accepts inter as well as interstitial, and each format passes
        // its own code to FeatureFlags.isEventBlocked, for example mrec passes 2.
        if ("banner".equalsIgnoreCase(format)) {
            return FeatureFlags.isEventBlocked(1);
        } else if ("mrec".equalsIgnoreCase(format)) {
            return FeatureFlags.isEventBlocked(2);
        } else if ("interstitial".equalsIgnoreCase(format) || "inter".equalsIgnoreCase(format)) {
            return FeatureFlags.isEventBlocked(4);
        } else if ("rewarded".equalsIgnoreCase(format)) {
            return FeatureFlags.isEventBlocked(8);
        } else {
            return false;
        }
    }


    /**
     * Keeps at most the first 99 characters, so a 150-character message becomes 99 and a shorter
     * one is returned unchanged; null passes through.
     */
    public static String truncateError(String error) {
        return error != null && error.length() > 99 ? error.substring(0, 99) : error;
    }

    /**
     * Entry point for every lifecycle event: revenue events go to trackEvent directly, and others
     * must appear in an AdEventNames.eventLimits list whose key is at or below the FeatureFlags
     * level.
     */
    public static void logEvent(@NonNull String eventName, Bundle bundle) {
        if (AdEventNames.isRevenueEvent(eventName)) {
            trackEvent(eventName, bundle);
            return;
        }

        // Level 0 drops every non-revenue event, and a negative level drops them too, because none
        // of the checks below can pass.
        int level = FeatureFlags.getEventLevel();
        if (level == 0) {
            return;
        }

        boolean allowed = false;

        // The lists add up, so level 2 admits lists 1 and 2 and any level above 3 acts like 3; for
        // example, consent_gdpr_yes is dropped at level 1 but sent at level 2.
        if (level >= 1) {
            List<String> list1 = AdEventNames.eventLimits.get(1);
            if (list1 != null && list1.contains(eventName)) {
                allowed = true;
            }
        }

        if (!allowed && level >= 2) {
            List<String> list2 = AdEventNames.eventLimits.get(2);
            if (list2 != null && list2.contains(eventName)) {
                allowed = true;
            }
        }

        // List 3 is the empty list in AdEventNames, so this step admits nothing unless that
        // mapping changes.
        if (!allowed && level >= 3) {
            List<String> list3 = AdEventNames.eventLimits.get(3);
            if (list3 != null && list3.contains(eventName)) {
                allowed = true;
            }
        }

        if (allowed) {
            trackEvent(eventName, bundle);
        }
    }

}
