package core;

import android.content.Context;

import ad.revenue.LifecycleRegistrar;

/**
 * Attaches full-screen ads to their activity's lifecycle, through the same registry as the
 * rewarded ads.
 */
public class AdLifecycle {
    /**
     * Both calls pass the same three arguments to LifecycleRegistrar, so a detach should repeat
     * the observer, context and tag of its attach.
     */
    public static void attach(AdLifecycleObserver observer, Context context, String tag) {
        LifecycleRegistrar.register(observer, context, tag);
    }

    public static void detach(AdLifecycleObserver observer, Context context, String tag) {
        LifecycleRegistrar.unregister(observer, context, tag);
    }
}
