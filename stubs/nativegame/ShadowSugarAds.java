package nativegame;

import com.teltano.ad.SugarAds;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's native side of com.teltano.ad.SugarAds: ads are on (no purchase removed
 * them), an open ad may show (0, pass), installed 1 day ago.
 */
@Implements(SugarAds.class)
public class ShadowSugarAds {
    @Implementation
    protected static boolean isAdEnabled() {
        return true;
    }

    @Implementation
    protected static int canShowOpenAd() {
        return 0;
    }

    @Implementation
    protected static int getInstalledDays() {
        return 1;
    }
}
