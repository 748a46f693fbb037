package androidx.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.app.ActivityThread;
import android.os.Bundle;
import android.os.IBinder;

import java.lang.reflect.Field;
import java.util.Map;

import standin.Trace;

/**
 * Stand-in for androidx.lifecycle:lifecycle-process (not served): the whole app's lifecycle,
 * counted from its activities. It is started while any activity is started and resumed while any
 * is resumed; it moves to CREATED only when the last one stops. As on API 29+, start and resume
 * are dispatched after the activity's own onStart/onResume.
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
        countRunningActivities();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPostStarted(Activity activity) {
                if (started++ == 0) registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
            }

            @Override
            public void onActivityPostResumed(Activity activity) {
                if (resumed++ == 0) registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Pause and stop are sent at once; the library delays them 700 ms so a
                // configuration change sends neither.
                if (--resumed == 0) registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--started == 0) registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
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

    /**
     * No startup provider runs before the first activity here (Robolectric makes providers on
     * first use), so the activities already started and resumed are counted when it is made.
     */
    private void countRunningActivities() {
        try {
            ActivityThread thread = ActivityThread.currentActivityThread();
            Field records = ActivityThread.class.getDeclaredField("mActivities");
            Field stopped = Activity.class.getDeclaredField("mStopped");
            records.setAccessible(true);
            stopped.setAccessible(true);
            for (Object token : ((Map<?, ?>) records.get(thread)).keySet()) {
                Activity activity = thread.getActivity((IBinder) token);
                if (activity == null || activity.isDestroyed()) continue;
                if (!stopped.getBoolean(activity)) started++;
                if (activity.isResumed()) resumed++;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (started > 0) registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        if (resumed > 0) registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    public static synchronized ProcessLifecycleOwner get() {
        // Remade whenever the app changes; the library keeps one owner per process.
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
