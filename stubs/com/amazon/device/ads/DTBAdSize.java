package com.amazon.device.ads;

/** Stand-in for an APS slot size. */
public class DTBAdSize {
    final int width;
    final int height;
    final String slotId;

    public DTBAdSize(int width, int height, String slotId) {
        this.width = width;
        this.height = height;
        this.slotId = slotId;
    }

    public static class DTBInterstitialAdSize extends DTBAdSize {
        public DTBInterstitialAdSize(String slotId) {
            super(0, 0, slotId);
        }
    }

    public static class DTBVideo extends DTBAdSize {
        public DTBVideo(int width, int height, String slotId) {
            super(width, height, slotId);
        }
    }
}
