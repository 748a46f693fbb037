package com.amazon.device.ads;

/** Stand-in for APS's bid callback. */
public interface DTBAdCallback {
    void onFailure(AdError adError);

    void onSuccess(DTBAdResponse adResponse);
}
