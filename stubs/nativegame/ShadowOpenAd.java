package nativegame;

import com.teltano.ad.OpenAd;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the game's native side of com.teltano.ad.OpenAd: callbacks through Game.call. */
@Implements(OpenAd.class)
public class ShadowOpenAd {
    @Implementation
    protected static void onOpenAdShowing() {
        Game.call("onOpenAdShowing");
    }

    @Implementation
    protected static void onOpenAdClosed() {
        Game.call("onOpenAdClosed");
    }
}
