package androidx.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import standin.Trace;

/**
 * Stand-in for androidx.lifecycle:lifecycle-process (not served): the whole app's lifecycle,
 * counted from its activities. It is started while any activity is started and resumed while any
 * is resumed; it moves to CREATED only when the last one stops.
 */
public class ProcessLifecycleOwner implements LifecycleOwner {
    private static ProcessLifecycleOwner instance;
    private final LifecycleRegistry registry = LifecycleRegistry.createUnsafe(this);
    private final Application application;
    private int started;
    private int resumed;

    private ProcessLifecycleOwner(Application application) {
        this.application = application;
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (started++ == 0) registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (resumed++ == 0) registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (--resumed == 0) registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--started == 0) registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static synchronized ProcessLifecycleOwner get() {
        if (instance == null || instance.application != Trace.app()) {
            instance = new ProcessLifecycleOwner(Trace.app());
        }
        return instance;
    }

    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }
}
