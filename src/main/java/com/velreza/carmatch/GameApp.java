/*
 * Application class that installs MultiDex in attachBaseContext and routes onCreate through a
 * SafeDK hook. onCreate logs, calls DexBridge.appClassOnCreateBefore, and then safedkOnCreate runs
 * the base onCreate followed by SDK initialisation.
 */
package com.velreza.carmatch;

import android.content.Context;
import androidx.multidex.MultiDex;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import app.BaseApplication;

public class GameApp extends BaseApplication {

    // Actual onCreate work, invoked after the SafeDK hooks.
    public static void safedkOnCreate(GameApp app) {
        // The base onCreate must run before initSdk. A static method cannot call super, so it goes
        // through callSuperOnCreate.
        app.callSuperOnCreate();
        app.initSdk("YOUR_APP_TOKEN", "production");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/velreza/carmatch/GameApp;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        safedkOnCreate(this);
    }

    private void callSuperOnCreate() {
        super.onCreate();
    }
}
