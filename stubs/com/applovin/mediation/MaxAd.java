package com.applovin.mediation;

/** Stand-in for a MAX ad (AppLovin MAX is an ad service, not rebuilt): what a loaded ad reports. */
public class MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final double revenue;
    private final long latencyMillis;
    private String placement;

    public MaxAd(String adUnitId, MaxAdFormat format, double revenue, long latencyMillis) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.revenue = revenue;
        this.latencyMillis = latencyMillis;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    /**
     * Fixed to AppLovin here; MAX names whichever network filled the ad.
     */
    public String getNetworkName() {
        return "AppLovin";
    }

    public String getNetworkPlacement() {
        return adUnitId;
    }

    public String getCreativeId() {
        return "standin-" + format.getLabel().toLowerCase();
    }

    public String getPlacement() {
        return placement;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    /** The stand-in's fixed revenue for one impression, in USD. */
    public double getRevenue() {
        return revenue;
    }

    public MaxAdWaterfallInfo getWaterfall() {
        return new MaxAdWaterfallInfo("Default Waterfall", latencyMillis);
    }
}
