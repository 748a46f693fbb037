package scarad;

/** The SCAR ad metadata: the placement and its GMA ad unit. */
public class ScarAdInfo {
    /**
     * Both ids travel together into the error reports built from this info.
     */
    private final String placementId;
    private final String adUnitId;

    public ScarAdInfo(String placementId, String adUnitId) {
        this.placementId = placementId;
        this.adUnitId = adUnitId;
    }

    public String getPlacementId() {
        return placementId;
    }

    /**
     * The id passed to the GMA load call.
     */
    public String getAdUnitId() {
        return adUnitId;
    }
}
