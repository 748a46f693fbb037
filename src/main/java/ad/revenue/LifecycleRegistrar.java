package ad.revenue;

import android.content.Context;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Which ads are registered with which activity; held weakly, so no ad or activity is kept alive
 * by the registry.
 */
public class LifecycleRegistrar {
    private static final Map<Context, Set<Object>> registered = new WeakHashMap<>();

    /**
     * A null context is ignored. Adding the same ad twice keeps one entry.
     */
    public static synchronized void register(Object ad, Context context, String logTag) {
        if (context == null) return;
        Set<Object> ads = registered.get(context);
        if (ads == null) {
            // The per-context set is weak as well, so an ad drops out once it is collected.
            ads = Collections.newSetFromMap(new WeakHashMap<>());
            registered.put(context, ads);
        }
        ads.add(ad);
        AdLog.logDebugWithTag(logTag, "registered with " + context);
    }

    /**
     * An ad that is not registered with this context is a no-op. An empty set stays until its
     * context is collected.
     */
    public static synchronized void unregister(Object ad, Context context, String logTag) {
        Set<Object> ads = registered.get(context);
        if (ads != null && ads.remove(ad)) {
            AdLog.logDebugWithTag(logTag, "unregistered from " + context);
        }
    }
}
