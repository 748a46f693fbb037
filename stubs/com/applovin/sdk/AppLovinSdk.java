package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import standin.Trace;

/**
 * Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): one instance per application;
 * initializeSdk answers on the main looper with a configuration for this device.
 */
public class AppLovinSdk {
    public static final String VERSION = "12.6.1";
    private static AppLovinSdk instance;

    private final Context context;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinTargetingData targetingData = new AppLovinTargetingData();
    private AppLovinSdkConfiguration configuration;
    private String userIdentifier;
    private final AppLovinAdService adService = new AppLovinAdService();
    /** The SDK's internal core (minified names kept). */
    public final CoreSdk coreSdk = new CoreSdk();

    private AppLovinSdk(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppLovinSdk(context);
        }
        return instance;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        AppLovinSdk sdk = getInstance(context);
        Trace.out("applovin", "initializeSdk(" + sdk.settings.mediationProvider + ")");
        new Handler(Looper.getMainLooper()).post(() -> {
            // Built from the device alone; MAX fetches its configuration from its servers.
            sdk.configuration = new AppLovinSdkConfiguration(context);
            if (listener != null) listener.onSdkInitialized(sdk.configuration);
        });
    }

    public boolean isInitialized() {
        return configuration != null;
    }

    /** Null until initialized. */
    public AppLovinSdkConfiguration getConfiguration() {
        return configuration;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinTargetingData getTargetingData() {
        return targetingData;
    }

    public void setMediationProvider(String provider) {
        settings.mediationProvider = provider;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
        Trace.out("applovin", "setUserIdentifier(" + userIdentifier + ")");
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    /**
     * Only traces the call; MAX opens its mediation debugger screen here.
     */
    public void showMediationDebugger() {
        Trace.out("applovin", "showMediationDebugger()");
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    /** Targeting data sent with each ad request. */
    public static class AppLovinTargetingData {
        private List<String> keywords;

        public void setKeywords(List<String> keywords) {
            this.keywords = keywords;
            Trace.out("applovin", "setKeywords(" + keywords + ")");
        }
    }

    /** The SDK core; Z() is its settings store, whose a(boolean) sets an internal switch. */
    public static class CoreSdk {
        private final CoreSettings settings = new CoreSettings();

        public CoreSettings Z() {
            return settings;
        }
    }

    public static class CoreSettings {
        private boolean flag = true;

        public void a(boolean value) {
            flag = value;
        }
    }
}
