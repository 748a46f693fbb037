/*
 * Drives Google Mobile Ads setup as a process-wide singleton implementing AdSdkProvider, using the
 * same listener queue as the MAX provider. initialize stores the application context and queues
 * the caller's listener. If MobileAds already reports its own adapter as READY it completes at
 * once; otherwise it calls MobileAds.initialize, whose completion runs onInitialized. Both paths
 * set initialized, call and clear the queued listeners and hand the context to ConsentManager.
 */
package ad.revenue;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;

import java.util.ArrayList;
import java.util.Map;

import consent.ConsentTracker;
import sdk.InitializationListener;

public class PrivacyConfig implements AdSdkProvider {
    public static volatile PrivacyConfig instance;
    public final ConsentTracker consentTracker = new ConsentTracker();
    public final ArrayList<InitializationListener> pendingCallbacks = new ArrayList<>();
    /**
     * When true, onInitialized also logs each adapter's description, latency and state at debug
     * level.
     */
    public boolean verboseLogging = false;
    public volatile boolean initialized;
    public Context context;

    private void onInitialized(String sdkName, Context context, InitializationStatus initializationStatus) {
        // Set before listeners run, so a listener that calls initialize again is answered at once
        // rather than added to the list being iterated.
        initialized = true;
        Log.i("OxAdSdk", getSdkVersion() + " (" + sdkName + ") initialization completed.");
        if (verboseLogging) {
            Map<String, AdapterStatus> map = initializationStatus.getAdapterStatusMap();
            for (String adapterClass : map.keySet()) {
                AdapterStatus adapterStatus = map.get(adapterClass);
                if (adapterStatus != null) {
                    Log.d("OxAdSdk", String.format("Adapter name: %s, Description: %s, Latency: %d, Sate: %s", adapterClass, adapterStatus.getDescription(), adapterStatus.getLatency(), adapterStatus.getInitializationState()));
                }
            }
        }
        for (InitializationListener adSdkInitializationListener : pendingCallbacks) {
            if (adSdkInitializationListener != null) {
                adSdkInitializationListener.onInitializationComplete();
            }
        }
        pendingCallbacks.clear();
        ConsentManager.INSTANCE.onCreate(context);
    }

    public static PrivacyConfig getInstance() {
        if (instance == null) {
            synchronized (PrivacyConfig.class) {
                if (instance == null)
                    instance = new PrivacyConfig();
            }
        }
        return instance;
    }

    @Override
    public void setMuted(Context context, boolean muted) {

    }

    @Override
    public void setUserId(Context context, String userId) {
        // Unlike the MAX provider, user id and level are handled by AdCallbacks with this instance
        // passed in.
        AdCallbacks.setUserId(this, context, userId);
    }

    @Override
    public void setUserLevel(Context context, int userLevel) {
        AdCallbacks.setUserLevel(this, context, userLevel);
    }

    @Override
    public void initialize(@NonNull Context context, @Nullable InitializationListener callback) {
        this.context = context.getApplicationContext();
        // Already initialized: the new listener is answered immediately and nothing is queued.
        if (isInitialized()) {
            if (callback != null) {
                callback.onInitializationComplete();
            }
            return;
        }
        Log.i("OxAdSdk", getSdkVersion() + " (AdMob) is initializing...");
        initialized = false;
        if (callback != null) {
            pendingCallbacks.add(callback);
        }
        // state stays null when there is no status or no entry for the MobileAds key, which sends
        // the flow on to a normal initialize.
        AdapterStatus.State state = null;
        try {
            InitializationStatus init;
            init = MobileAds.getInitializationStatus();
            if (init != null) {
                AdapterStatus adapterStatus = init.getAdapterStatusMap().get("com.google.android.gms.ads.MobileAds");
                if (adapterStatus != null) {
                    state = adapterStatus.getInitializationState();
                }
                // already initialized elsewhere: complete pending callbacks right away
                if (AdapterStatus.State.READY == state) {
                    initialized = true;
                    Log.i("OxAdSdk", getSdkVersion() + " (AdMob) initialization completed.");
                    for (InitializationListener adSdkInitializationListener : pendingCallbacks) {
                        if (adSdkInitializationListener != null) {
                            adSdkInitializationListener.onInitializationComplete();
                        }
                    }
                    pendingCallbacks.clear();
                    ConsentManager.INSTANCE.onCreate(context);
                    // Returning here skips MobileAds.initialize, so onInitialized and its adapter
                    // logging never run on this path.
                    return;
                }
            }
        } catch (Exception ignored) {
        }
        // Reached when the status check finds no READY adapter or throws, since any exception
        // there is swallowed.
        MobileAds.initialize(context, initializationStatus -> onInitialized("AdMob", context, initializationStatus));
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void showDebugger(Activity context) {
        MobileAds.openAdInspector(context, adInspectorError -> {

        });
    }

    @Override
    public void setUserConsent(boolean consent, Context context) {
    }

    @Override
    public String getSdkVersion() {
        return AdCallbacks.getSdkVersion(this);
    }
}
