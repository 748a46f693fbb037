package com.applovin.mediation.adapters;

import android.util.Log;

import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.sdk.AppLovinSdk;

/** Stand-in for MAX's base of mediation adapters: the SDK that created the adapter, and its log. */
public abstract class MediationAdapterBase implements MaxAdapter {
    private final AppLovinSdk wrappingSdk;

    protected MediationAdapterBase(AppLovinSdk sdk) {
        this.wrappingSdk = sdk;
    }

    protected AppLovinSdk getWrappingSdk() {
        return wrappingSdk;
    }

    protected void log(String message) {
        Log.d(getClass().getSimpleName(), message);
    }
}
