package com.applovin.mediation.adapter;

import android.app.Activity;

import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;

/** Stand-in for MAX's mediation adapter interface (MAX creates adapters by class name). */
public interface MaxAdapter {
    void initialize(MaxAdapterInitializationParameters parameters, Activity activity, OnCompletionListener listener);

    String getSdkVersion();

    String getAdapterVersion();

    void onDestroy();

    interface OnCompletionListener {
        void onCompletion(InitializationStatus status, String errorMessage);
    }

    enum InitializationStatus {
        INITIALIZED_SUCCESS, INITIALIZED_FAILURE, DOES_NOT_APPLY
    }
}
