package core;

/**
 * An ad from a mediation SDK that can report whether it holds a loaded ad.
 */
public interface MediatedAd {
    /**
     * True while the SDK holds an ad that is ready to show.
     */
    boolean isLoaded();
}
