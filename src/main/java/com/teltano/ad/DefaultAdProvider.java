package com.teltano.ad;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.AdSettings;

import ad.revenue.ConsentManager;
import ad.revenue.EventLogger;
import consent.GdprTool;

import com.teltano.sugar.FirebaseHelper;
import com.teltano.sugar.Sugar;
import com.teltano.sugar.SugarActivity;

import sdk.AdConfig;
import sdk.AnalyticsBridge;
import sdk.TokenProvider;

import util.AdInitCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Default ad provider that delegates all ad operations to specialized
 * controllers: {@link BannerAdController}, {@link InterstitialAdController},
 * and {@link RewardedAdController}.
 *
 * <p>Manages the ad system lifecycle: initialization, GDPR consent,
 * and re-exposing controller APIs to the rest of the codebase.</p>
 */
public class DefaultAdProvider extends AdProvider implements AdInitCallback {
    private final AdSettings remoteConfig;

    private BannerAdController bannerController;
    private InterstitialAdController interstitialController;
    private RewardedAdController rewardedController;

    /**
     * Set by release() only when a banner show was requested, so preload() restores just a banner
     * that was visible.
     */
    private boolean bannerWasDisplayed = false;
    private boolean adsInitialized = false;
    /**
     * gdprPending and gdprRequested form a handshake between onGdprResult and close(). Whichever
     * arrives second runs the consent dialog.
     */
    private boolean gdprPending = false;
    private boolean gdprRequested = false;
    private boolean consentNotified = false;

    public DefaultAdProvider(SugarActivity activity, AdSettings config) {
        super(activity);
        remoteConfig = config;
        bannerController = new BannerAdController(this);
        interstitialController = new InterstitialAdController(this);
        rewardedController = new RewardedAdController(this);

        // Registers this provider for the init callback. initializeAds then starts everything through
        // resume().
        activity.setAdInitCallback(this);
    }

    private static void logDebug(String message) {
    }

    private void startGdprConsent() {
        // close() has already asked for consent, so the dialog is shown now and both flags are
        // reset. Otherwise the step waits for close().
        if (gdprRequested) {
            ConsentManager consentManager = ConsentManager.INSTANCE;
            // Try to show the consent dialog; if it's shown, wait for its dismissal
            // before loading ads. Otherwise start loading ads right away.
            if (!consentManager.showConsentDialog(getActivity(), false, this::onConsentDialogDismissed)) {
                startLoadingAds();
            }
            gdprPending = false;
            gdprRequested = false;
        } else {
            gdprPending = true;
        }
    }

    private boolean isMaxPlatform() {
        // Platform code 0 selects the "max_*" unit id keys, and any other code selects "admob_*".
        return AdConfig.getInstance().getPlatformCode(getActivity()) == 0;
    }

    private void onConsentDialogDismissed() {
        startLoadingAds();
    }

    private static void setAnalyticsUserId(SugarActivity activity) {
        int userId = Sugar.getUserId();
        // A user id of zero or below is never forwarded.
        if (userId > 0)
            AdConfig.getInstance().setUserId(activity, String.valueOf(userId));
    }

    private void onGdprResult(boolean hasConsent) {
        // The consent callback may fire more than once, and only the first result is acted on.
        if (consentNotified) {
            logDebug("GDPR check result already notified");
            return;
        }
        consentNotified = true;
        logDebug("Consent dialog state: " + hasConsent);
        // With consent the flow goes through startGdprConsent, which may wait for close(). Without
        // consent, ads load right away.
        if (hasConsent)
            startGdprConsent();
        else
            startLoadingAds();
    }

    private static void onGdprDialogClosed() {
    }

    /**
     * Start initializing all ad controllers (banner, interstitial, rewarded).
     * Called after GDPR consent has been obtained (or skipped).
     */
    private void startLoadingAds() {
        logDebug("startLoadAd");

        // Banner, interstitial and open ads start only when ads are enabled. Rewarded ads are
        // initialized in every case.
        boolean adsEnabled = SugarAds.isAdEnabled();
        if (adsEnabled) {
            bannerController.startLoading();
            interstitialController.initInterstitial();
            OpenAd.init(getActivity(), remoteConfig);
        }
        rewardedController.initRewarded();
    }

    @Override
    public void reportEvent(int adType, String placement) {
        if (AdProvider.isRewardAd(adType))
            rewardedController.showAd(placement);
        else
            interstitialController.showAd(placement);
    }

    @Override
    public void showAd() {
        bannerController.show();
    }

    @Override
    public void loadAd() {
        AdConfig.getInstance().showDebugger(getActivity());
    }

    @Override
    public void setMuted(boolean isSubjectToGDPR) {
        ConsentManager consentManager = ConsentManager.INSTANCE;

        SugarActivity activity = getActivity();
        // The dismissal callback is a no-op, so closing this dialog does not trigger ad loading.
        consentManager.showConsentDialog(activity, isSubjectToGDPR, DefaultAdProvider::onGdprDialogClosed);
    }

    @Override
    public void release() {
        // Does nothing unless a banner show is outstanding, so a later preload() cannot show a
        // banner nobody asked for.
        if (!bannerController.isShowRequested())
            return;
        bannerWasDisplayed = true;
        bannerController.hide();
    }

    // ── Internal helpers (package-private for controllers) ──

    /** Returns the banner ad unit ID based on the active mediation platform. */
    String getBannerUnitId() {
        boolean maxPlatform = isMaxPlatform();
        return maxPlatform ? remoteConfig.getString("max_banner") :
                remoteConfig.getString("admob_banner");
    }

    AdSettings getConfig() { return remoteConfig; }

    /** Returns the interstitial ad unit ID based on the active mediation platform. */
    String getInterstitialUnitId() {
        boolean maxPlatform = isMaxPlatform();
        return maxPlatform ? remoteConfig.getString("max_interstitial") :
                remoteConfig.getString("admob_interstitial");
    }

    /**
     * Reads the mediation style setting.
     * @return 0 or 1
     */
    int getMediationStyle() {
        // Every value other than 1, including a missing key, gives style 0. For example, 2 gives
        // 0.
        int remoteInt = FirebaseHelper.getRemoteConfigInt("ad_md_style");
        logDebug("MediationConfig:" + Integer.toString(remoteInt));

        int result = 0;
        if (remoteInt == 1)
            result = 1;
        return result;
    }

    /** Returns the rewarded ad unit ID based on the active mediation platform. */
    String getRewardedUnitId() {
        boolean maxPlatform = isMaxPlatform();
        return maxPlatform ? remoteConfig.getString("max_reward") :
                remoteConfig.getString("admob_reward");
    }

    /** Logs an event when ads are requested but SDK is not initialized. */
    void reportAdNotInitialized(String adFormat, String placement) {
        Bundle bundle = new Bundle();
        bundle.putString("AdFormat", adFormat);
        bundle.putString("Placement", placement);
        bundle.putString("Limitation", "AdSDK Not Initialized");
        AdConfig.getInstance().logEvent("Ad_Show", bundle);
    }

    /**
     * Copy the music on/off state to the ad SDK for audio management.
     * Called before interstitial/rewarded ads are loaded.
     */
    void syncMusicSetting() {
        // The SDK takes a muted flag, so it is the inverse of the music state: music on means not
        // muted.
        boolean on = !Sugar.isMusicOn();
        AdConfig.getInstance().setMuted(getActivity(), on);
    }

    @Override
    public void initializeAds() {
        // Opens the mediation debugger before initializing, on every init callback, when remote
        // config asks for it (mediation_debugger is 0 by default).
        AdConfig.getInstance().openMediationDebugger();
        resume();
    }

    @Override
    public void preload() {
        // Restores the banner hidden by release() once, then clears the flag.
        if (bannerWasDisplayed)
            bannerController.show();
        bannerWasDisplayed = false;
    }

    @Override
    public void close() {
        // Runs the consent step now if onGdprResult has already deferred it.
        gdprRequested = true;
        if (gdprPending)
            startGdprConsent();
    }

    @Override
    public String getPlacement(Activity activity) {
        return bannerController.getDebugInfo();
    }

    @Override
    public int getAdState(Activity activity) {
        return bannerController.getBannerHeight();
    }

    @Override
    public double getRevenue() {
        return AdConfig.getInstance().getRevenue();
    }

    @Override
    public int getAdType() {
        return AdConfig.getInstance().mapPlatform(3);
    }

    @Override
    public void pause() {
        // Clears the restore flag so an explicit hide is not undone by preload().
        bannerController.hide();
        bannerWasDisplayed = false;
    }

    @Override
    public void resume() {
        // Makes initialization happen once. The SDK, consent request and analytics bridge are set
        // up only on the first call.
        if (adsInitialized) {
            logDebug("initializeAds: already initialized, ignore");
            return;
        }
        adsInitialized = true;
        logDebug("initializeAds");

        SugarActivity activity = getActivity();
        // The user id is set in the init completion callback, after the SDK is ready.
        AdConfig.getInstance().initialize(activity, getMediationStyle(), () -> setAnalyticsUserId(activity));

        ConsentManager consentManager = ConsentManager.INSTANCE;
        // The consent result arrives in onGdprResult, which guards against duplicate
        // notifications.
        consentManager.init(activity, GdprTool.GOOGLE_UMP, Sugar.getPrivacyUrl(), this::onGdprResult);
        AdConfig.getInstance().setAnalytics(new AnalyticsBridge() {
            @Override
            @NonNull
            public TokenProvider getEvent() {
                return new TokenProvider.Builder().setTop10Token(Sugar.getAdjustEventToken("AdLTV_OneDay_Top10Percent"))
                        .setTop20Token(Sugar.getAdjustEventToken("AdLTV_OneDay_Top20Percent"))
                        .setTop30Token(Sugar.getAdjustEventToken("AdLTV_OneDay_Top30Percent"))
                        .setTop40Token(Sugar.getAdjustEventToken("AdLTV_OneDay_Top40Percent"))
                        .setTop50Token(Sugar.getAdjustEventToken("AdLTV_OneDay_Top50Percent"))
                        .setTop60Token(Sugar.getAdjustEventToken("AdLTV_OneDay_Top60Percent"))
                        .setImpressionToken(Sugar.getAdjustEventToken("Ad_Impression_Revenue"))
                        .setRevenue001Token(Sugar.getAdjustEventToken("Total_Ads_Revenue_001"))
                        .setFbRevenueToken(Sugar.getAdjustEventToken("total_ads_revenue_fb"))
                        .setRevenueMToken(Sugar.getAdjustEventToken("Total_Ads_Revenue_m"))
                        .setRevenueNToken(Sugar.getAdjustEventToken("Total_Ads_Revenue_n")).build();
            }

            @Override
            public int getPlatform() {
                // The platform value handed to the SDK is the number of days since install.
                return SugarAds.getInstalledDays();
            }

            @Override
            public void logEvent(@NonNull String eventName, @Nullable Bundle eventData) {
                // Events without data are dropped before any forwarding.
                if (eventData == null)
                    return;

                // Each forwarding block is gated by its own remote flag and an exact event name.
                if (remoteConfig.getBoolean("reportAdImp")
                        && "Ad_Impression_Revenue".equals(eventName))
                    try {
                        JSONObject params = new JSONObject();
                        params.put("adformat", eventData.getString("adformat"));
                        params.put("placement", eventData.getString("placement"));
                        params.put("revenue", eventData.getDouble("revenue"));
                        String jsonParams = params.toString();
                        Sugar.setThinkingUserProperty("lt_ad_value", getRevenue());
                        Sugar.reportSNEventWithParams(eventName, jsonParams);
                        Sugar.onThinkingEvent(eventName, jsonParams);
                    } catch (JSONException e) {
                        Log.w("OxAd", e);
                    }
                if (remoteConfig.getBoolean("reportTotalRv")
                        && "Total_Ads_Revenue_001".equals(eventName))
                    try {
                        JSONObject params = new JSONObject();
                        // This event carries its amount under "value", not "revenue".
                        double revenue = eventData.getDouble("value");
                        params.put("currency", "USD");
                        params.put("value", revenue);
                        String jsonParams = params.toString();
                        Sugar.onFirebaseEvent("total_revenue", jsonParams);
                        // The same amount and currency go to two sinks: the JSON event above and
                        // this Bundle event.
                        Bundle extras = new Bundle(2);
                        extras.putString("currency", "USD");
                        extras.putDouble("value", revenue);
                        EventLogger.logEventWithSdkContext("total_revenue", extras);

                    } catch (JSONException e) {
                        Log.w("OxAd", e);
                    }
            }
        });
    }

    @Override
    public boolean isReady(int adType) {
        return AdProvider.isRewardAd(adType)
                ? rewardedController.isReady()
                : interstitialController.isReady();
    }

    @Override
    public boolean isLoaded() {
        ConsentManager consentManager = ConsentManager.INSTANCE;
        // Reports whether the consent manager is ready. SugarAds exposes this as isSubjectToGDPR.
        return consentManager.isGdprSubject();
    }

    @Override
    public void setPlacement(int level) {
        AdConfig.getInstance().setUserLevel(getActivity(), level);
    }

}
