/*
 * Acts as a single AdSdkProvider that forwards to one of two implementations. initialize picks
 * ConsentConfig for type 0 or PrivacyConfig for type 1 as the delegate and saves the type. On a
 * first run it also sets up WebView, the delegate, UserLevel, SdkNotifier and the store-page
 * helper. Before initialize the delegate is null and the forwarding calls do nothing. setUserLevel
 * and setUserConsent still update UserLevel and ConsentStorage in that case. Revenue, event counts
 * and logging read from static helpers.
 */
package sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ad.revenue.AdCallbacks;
import ad.revenue.AdRevenueTracker;
import ad.revenue.AdSdkProvider;
import ad.revenue.ConsentConfig;
import ad.revenue.ConsentStorage;
import ad.revenue.AdEventLogger;
import ad.revenue.MediationPrefs;
import ad.revenue.NetworkUtils;
import ad.revenue.PrivacyConfig;
import ad.revenue.RevenueReporter;
import ad.revenue.SdkNotifier;
import ad.revenue.UserLevel;
import config.FeatureFlags;

public class AdConfig implements AdSdkProvider {
    /**
     * Marked volatile so the unlocked first check in getInstance never sees a partly constructed
     * object.
     */
    private static volatile AdConfig instance;
    /**
     * Stays null until initialize picks an implementation, which is why every forwarding method
     * checks it first.
     */
    private AdSdkProvider delegate;
    private boolean initialized = false;
    private boolean enabled = false;
    private AnalyticsBridge analytics;
    private int platform = 0;
    /**
     * Holds the application context set by initialize; while it is null, isTestMode returns false.
     */
    private Context context;

    private AdConfig() {
    }

    public static AdConfig getInstance() {
        if (instance == null) {
            synchronized (AdConfig.class) {
                if (instance == null) {
                    instance = new AdConfig();
                }
            }
        }
        return instance;
    }

    /**
     * From API 28, WebView needs a distinct data directory in each process. If this process is not
     * the main one, its process name becomes the suffix; the main process keeps the default
     * directory.
     */
    private void configureWebView(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String suffix = NetworkUtils.getProcessName();
            if (!context.getPackageName().equals(suffix)) {
                WebView.setDataDirectorySuffix(suffix);
            }
        }
    }

    @Override
    public void setMuted(Context context, boolean muted) {
        if (delegate != null) {
            delegate.setMuted(context, muted);
        }
    }

    @Override
    public void setUserId(Context context, String userId) {
        if (delegate != null) {
            delegate.setUserId(context, userId);
        }
    }

    @Override
    public void setUserLevel(Context context, int value) {
        if (delegate != null) {
            delegate.setUserLevel(context, value);
        }
        // Runs even with no delegate, so the level is recorded and keywords are refreshed before
        // initialization as well.
        UserLevel.getInstance().setGameLevel(value);
        SdkNotifier.getInstance().refreshKeywords();
    }

    @Override
    public void initialize(@NonNull Context appContext, @Nullable InitializationListener listener) {
        // Uses the type that MediationPrefs reports, so the caller does not have to know it.
        initialize(appContext, getPlatformCode(appContext), listener);
    }

    @Override
    public boolean isInitialized() {
        return delegate != null && delegate.isInitialized();
    }

    @Override
    public void showDebugger(Activity activity) {
        if (delegate != null) {
            delegate.showDebugger(activity);
        }
    }

    @Override
    public void setUserConsent(boolean consent, @NonNull Context context) {
        if (delegate != null) {
            delegate.setUserConsent(consent, context);
        }
        // The consent is stored through ConsentStorage whether or not a delegate exists yet.
        ConsentStorage.setGdprConsent(context, consent);
    }

    @Override
    public String getSdkVersion() {
        return AdCallbacks.getSdkVersion(this);
    }

    public AnalyticsBridge getAnalytics() {
        return analytics;
    }

    public Context getContext() {
        return context;
    }

    public int getPlatform() {
        return platform;
    }

    public int getLtvEventCount(int type) {
        return AdEventLogger.getLtvEventCount(type);
    }

    public double getRevenue() {
        return RevenueReporter.getAdLtv();
    }

    public int getPlatformCode(Context context) {
        return MediationPrefs.getMediationType(context);
    }

    /**
     * Any type other than 0 or 1 throws IllegalArgumentException before anything is saved. For
     * example, type 2 leaves the delegate and saved type as they were.
     */
    public void initialize(@NonNull Context context,
                           int type,
                           @Nullable InitializationListener listener) {
        this.context = context.getApplicationContext();
        if (type == 0) {
            delegate = ConsentConfig.getInstance();
        } else if (type == 1) {
            delegate = PrivacyConfig.getInstance();
        } else {
            throw new IllegalArgumentException("Unknown Platform");
        }
        // The type is saved before the initialized check, so it is recorded even when the early
        // return is taken.
        MediationPrefs.saveMediationType(context, type);
        // If the chosen delegate already reports initialized, the listener fires at once and the
        // setup below is not repeated.
        if (isInitialized()) {
            if (listener != null) {
                listener.onInitializationComplete();
            }
            return;
        }
        // Runs before the delegate starts, so the suffix is in place before any WebView the SDK
        // might create.
        configureWebView(this.context);
        delegate.initialize(context, listener);
        AdRevenueTracker.openStorePage(context);
        UserLevel.getInstance().init(context);
        SdkNotifier.getInstance().initialize(context);
    }

    /** MAX (0) mediates until a type is saved. */
    public int getDefaultMediationType() {
        return 0;
    }

    /** Ad networks run in test mode in a debuggable build. */
    public boolean isTestMode() {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isInitialized2() {
        return initialized;
    }

    public void openMediationDebugger() {
        FeatureFlags.openMediationDebugger();
    }

    public void setAnalytics(AnalyticsBridge analyticsBridge) {
        analytics = analyticsBridge;
    }

    public void logEvent(@NonNull String name, @Nullable Bundle params) {
        AdEventLogger.sendEventWithDefaults(name, params);
    }
}
