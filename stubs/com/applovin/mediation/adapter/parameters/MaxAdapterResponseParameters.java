package com.applovin.mediation.adapter.parameters;

import android.os.Bundle;

/**
 * Stand-in for the parameters MAX hands an adapter's load and show (MAX makes them from the ad
 * unit's setup on its server; here the host does): the network's placement id, the custom
 * parameters and the user's consent.
 */
public class MaxAdapterResponseParameters {
    private final String thirdPartyAdPlacementId;
    private final Bundle customParameters;
    private final Boolean hasUserConsent;

    public MaxAdapterResponseParameters(String thirdPartyAdPlacementId, Bundle customParameters, Boolean hasUserConsent) {
        this.thirdPartyAdPlacementId = thirdPartyAdPlacementId;
        this.customParameters = customParameters;
        this.hasUserConsent = hasUserConsent;
    }

    public String getThirdPartyAdPlacementId() {
        return thirdPartyAdPlacementId;
    }

    public Bundle getCustomParameters() {
        return customParameters;
    }

    public Boolean hasUserConsent() {
        return hasUserConsent;
    }
}
