package app;

import android.app.Application;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;

import utils.AppContextHolder;

import static app.http.AppContextsKt.updateContext;

/**
 * The game's Application base: makes the application reachable for the analytics helpers and
 * starts attribution tracking.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        // Application.onCreate runs before any activity, so the analytics helpers can reach the
        // application before the game starts.
        super.onCreate();
        AppContextHolder.setApplication(this);
        updateContext(this);
    }

    /**
     * Starts Adjust with the app token and environment ("production" or "sandbox").
     */
    public void initSdk(String appToken, String environment) {
        // Adjust starts only when this is called, not in onCreate.
        Adjust.onCreate(new AdjustConfig(this, appToken, environment));
    }
}
