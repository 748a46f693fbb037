package io.bidmachine.analytics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** The analytics thread: runs tasks in order, and scheduled tasks after their delay. */
public final class AnalyticsExecutor {
    /**
     * With one daemon thread, tasks run one at a time in submission order and never keep the
     * process alive.
     */
    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "bidmachine-analytics");
        thread.setDaemon(true);
        return thread;
    });
    private static final Map<Runnable, ScheduledFuture<?>> SCHEDULED = new ConcurrentHashMap<>();

    private AnalyticsExecutor() {
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    /** Runs the task after the delay; the same task still waiting from an earlier call is replaced. */
    public static void schedule(Runnable task, long delayMs) {
        // The new run is registered before the old one is cancelled, and cancel(false) lets a run
        // already in progress finish. Entries are keyed by the Runnable object, so only the same
        // object replaces a waiting run.
        ScheduledFuture<?> previous = SCHEDULED.put(task, EXECUTOR.schedule(task, delayMs, TimeUnit.MILLISECONDS));
        if (previous != null) previous.cancel(false);
    }
}
