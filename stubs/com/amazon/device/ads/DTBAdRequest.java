package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

import standin.Trace;

/**
 * Stand-in for an APS bid request: answers on the main looper with a bid for the slot once the
 * app is registered, otherwise with an error.
 */
public class DTBAdRequest {
    private DTBAdSize[] sizes = new DTBAdSize[0];

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    public void loadAd(DTBAdCallback callback) {
        String slot = sizes.length == 0 ? null : sizes[0].slotId;
        Trace.out("amazon", "loadAd(" + slot + ")");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (AdRegistration.appId == null || slot == null) {
                callback.onFailure(new AdError("APS is not registered or no slot"));
            } else {
                callback.onSuccess(new DTBAdResponse(slot));
            }
        });
    }
}
