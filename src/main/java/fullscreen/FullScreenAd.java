package fullscreen;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import ad.revenue.AdLog;

/**
 * State shared by a full-screen mediated ad: its unit and activity, the placements and times of
 * its load and show, and a status text that explains a failure.
 */
public abstract class FullScreenAd {
    public final Activity activity;
    public final String adUnitId;
    /** Placement of the latest show attempt. */
    public String placement;
    public String lastPlacement;
    public String adStatus = "Ad not loaded";
    public String loadPlacement;
    public String showPlacement;
    public String loadedGroupName;
    public String loadedCreativeId;
    public boolean displayCalled;
    public long displayTime;
    public long loadStartTime;
    /** When the current load started; load latencies are measured from here. */
    public long loadStartMillis;
    /** When the current show started; show durations are measured from here. */
    public long showStartMillis;
    public final Map<String, String> extraParameters = new HashMap<>();

    public FullScreenAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public abstract boolean isReady();

    /**
     * Same as isReady; subclasses define readiness there.
     */
    public boolean isLoaded() {
        return isReady();
    }

    public void load() {
        load(null);
    }

    /** Subclasses call this first, then ask their SDK for an ad. */
    public void load(String placement) {
        // A reset without a reason keeps the current adStatus. The start time is taken after
        // reset, so load delays count from this call.
        reset();
        lastPlacement = placement;
        loadStartMillis = System.currentTimeMillis();
        onLoadStart(placement);
    }

    /** Called as a load starts. */
    public void onLoadStart(String placement) {
    }

    public void reset() {
        reset(null);
    }

    public void reset(String reason) {
        // A null reason changes nothing, so a plain reset keeps the last status text.
        if (reason != null) {
            adStatus = reason;
        }
    }

    /** Milliseconds since the given time, or 0 when it was never set. */
    public long computeDelay(long since) {
        // An unset time of 0 gives 0 rather than the time since the epoch. A start 1,000 ms ago
        // gives 1000.
        return since > 0 ? System.currentTimeMillis() - since : 0;
    }

    /** Records a show attempt; a null message means the ad goes on screen now. */
    public void setDisplayMessage(String placement, String message) {
        this.placement = placement;
        // Null starts the show clock. Any other message becomes the status text, and the clock
        // keeps its last value.
        if (message == null) {
            showStartMillis = System.currentTimeMillis();
        } else {
            adStatus = message;
        }
    }

    public String getFailureReason(String error) {
        // Example: error "no fill" with status "Ad not loaded" gives "no fill (Ad not loaded)".
        return error + " (" + adStatus + ")";
    }

    public boolean isDebugMode() {
        return AdLog.debugEnabled;
    }

    /**
     * The error text replaces the status, so getFailureReason then repeats it.
     */
    public void onShowFailed(String adId, String error) {
        adStatus = error;
    }
}
