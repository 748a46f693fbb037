package ad.revenue;

import android.content.Context;

/**
 * An ad that registers with its activity's lifecycle through LifecycleRegistrar.
 */
public interface LifecycleRegistrant {
    /**
     * Registration is keyed by context, so unregister with the same context that was used to
     * register.
     */
    void registerFromContext(Context context, String logTag);

    void unregisterFromContext(Context context, String logTag);
}
