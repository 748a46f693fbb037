package base;

import android.os.Handler;
import android.os.Looper;

import com.teltano.ad.AdProvider;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The engine activity with what the game's Java side shares: whether the game is in front, a
 * main-thread handler, the game-thread post, and the ad provider the game's ad calls go to.
 */
public abstract class BaseGameActivity extends Cocos2dxActivity {
    protected boolean resumed = false;
    /**
     * Runnables posted here run on the UI thread, whichever thread posts them.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null until setAdProvider is called.
     */
    private AdProvider adProvider;

    public AdProvider getAdProvider() {
        return adProvider;
    }

    public void setAdProvider(AdProvider adProvider) {
        this.adProvider = adProvider;
    }

    /**
     * Runs on the engine's GL thread, where the native game may be called.
     */
    public void runOnGameThread(Runnable runnable) {
        // The UI thread is the wrong place for native game calls; use this instead.
        runOnGLThread(runnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }
}
