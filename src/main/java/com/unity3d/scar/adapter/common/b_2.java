/*
 * Factory for errors in the "GMA" domain. Each one pairs a c_2 code with a detail text and format
 * arguments passed on to l_2. Most factories pass the placement id, the ad unit id and the detail
 * as those arguments.
 */
package com.unity3d.scar.adapter.common;

import scarad.ScarAdInfo;

public class b_2 extends l_2 {
    public b_2(c_2 err, Object... args) {
        // Errors built this way have a null detail.
        super(err, null, args);
    }

    public b_2(c_2 error, String detail, Object... args) {
        super(error, detail, args);
    }

    @Override
    public String getDomain() {
        return "GMA";
    }

    public static b_2 f(String placementId, String adUnit, String cause) {
        // The cause serves as the detail and also as the third format argument, after placementId
        // and adUnit.
        return new b_2(c_2.NO_AD_ERROR, cause, placementId, adUnit, cause);
    }

    public static b_2 e(String detail) {
        return new b_2(c_2.INTERNAL_SIGNALS_ERROR, detail, detail);
    }

    public static b_2 b(String feature) {
        // The cast selects the first constructor, so the feature goes into the varargs instead of
        // being matched as the detail String.
        return new b_2(c_2.SCAR_UNSUPPORTED, (Object) feature);
    }

    public static b_2 c(ScarAdInfo scarAd, String detail) {
        return new b_2(c_2.INTERNAL_LOAD_ERROR, detail, scarAd.getPlacementId(), scarAd.getAdUnitId(), detail);
    }

    public static b_2 d(ScarAdInfo scarAd, String detail) {
        return new b_2(c_2.INTERNAL_SHOW_ERROR, detail, scarAd.getPlacementId(), scarAd.getAdUnitId(), detail);
    }

    public static b_2 g(ScarAdInfo scarAd) {
        // For placement "p1", the detail reads "Missing queryInfoMetadata for ad p1".
        String detail = String.format("Missing queryInfoMetadata for ad %s", scarAd.getPlacementId());
        return new b_2(c_2.QUERY_NOT_FOUND_ERROR, detail, scarAd.getPlacementId(), scarAd.getAdUnitId(), detail);
    }

    public static b_2 a(ScarAdInfo scarAd) {
        String detail =
                String.format("Cannot show ad that is not loaded for placement %s", scarAd.getPlacementId());
        return new b_2(
                c_2.AD_NOT_LOADED_ERROR, detail, scarAd.getPlacementId(), scarAd.getAdUnitId(), detail);
    }
}
