package com.adjust.sdk;

import android.content.Context;

/** Stand-in for Adjust's config: app token and environment. */
public class AdjustConfig {
    final Context context;
    final String appToken;
    final String environment;

    public AdjustConfig(Context context, String appToken, String environment) {
        // The app token and environment are stored unchecked here, while Adjust validates both.
        this.context = context.getApplicationContext();
        this.appToken = appToken;
        this.environment = environment;
    }
}
