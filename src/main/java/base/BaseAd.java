package base;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * State shared by a mediated ad: its unit and activity, the placements and times of its load and
 * show, and a status text that describes it in errors.
 */
public abstract class BaseAd {
    public final Activity activity;
    public final String adUnitId;
    /** Placement of the latest show attempt. */
    public String placement;
    public String adId;
    public String extraInfo;
    /**
     * This is appended to every error text until a load or show replaces it.
     */
    public String status = "Ad not loaded";
    public boolean displayCalled;
    public long showTime;
    public String showPlacement;
    public String loadPlacement;
    public long loadStartTime;
    /** When the current load started; load latencies are measured from here. */
    public long loadStartMillis;
    /** When the current show started; show durations are measured from here. */
    public long showTimeMillis;
    public final Map<String, String> extraParameters = new HashMap<>();

    public BaseAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public abstract boolean isReady();

    public boolean isLoaded() {
        return isReady();
    }

    public void load() {
        loadWithPlacement(null);
    }

    public void loadWithPlacement(String placement) {
        // The time is taken before load runs, so the latency includes the subclass's setup.
        loadStartMillis = System.currentTimeMillis();
        load(placement);
    }

    /** Subclasses call this first, then ask their SDK for an ad. */
    public void load(String placement) {
        onLoadStart(placement);
    }

    public void onLoadStart(String placement) {
    }

    /** Milliseconds since the given time, or 0 when it was never set. */
    public long computeDelay(long since) {
        // 0 means never set. Without this check the delay would be the whole time since the epoch.
        return since > 0 ? System.currentTimeMillis() - since : 0;
    }

    /** Records a show attempt; a null status means the ad goes on screen now. */
    public void setShowStatus(String placement, String status) {
        this.placement = placement;
        // A non-null status means the show didn't happen, so no show time is recorded.
        if (status == null) {
            showTimeMillis = System.currentTimeMillis();
        } else {
            this.status = status;
        }
    }

    public String describeError(String error) {
        // For example, "timeout (Ad not loaded)".
        return error + " (" + status + ")";
    }

    /**
     * Only the error is kept, for describeError; adId is not used here.
     */
    public void handleError(String adId, String error) {
        status = error;
    }
}
