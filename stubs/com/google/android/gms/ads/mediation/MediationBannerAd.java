package com.google.android.gms.ads.mediation;

import android.view.View;

/** Stand-in for Google Mobile Ads' mediated banner: its view. */
public interface MediationBannerAd {
    View getView();
}
