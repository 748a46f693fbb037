package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' ad inspector listener: null when closed without error. */
public interface OnAdInspectorClosedListener {
    void onAdInspectorClosed(AdError error);
}
