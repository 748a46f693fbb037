package com.applovin.mediation;

/** Stand-in for MAX's revenue listener: called once per impression. */
public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
