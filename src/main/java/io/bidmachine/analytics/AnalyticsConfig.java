package io.bidmachine.analytics;

import android.content.Context;

/** How the event tracker sends: flush interval, batch sizes and the analytics server. */
public class AnalyticsConfig {
    private final Context context;
    private final long intervalMs;
    private final int eventBatchSize;
    private final int eventBatchMaxSize;

    /**
     * Values are stored as given; nothing here checks that they are positive.
     */
    public AnalyticsConfig(Context context, long intervalMs, int eventBatchSize, int eventBatchMaxSize) {
        this.context = context;
        this.intervalMs = intervalMs;
        this.eventBatchSize = eventBatchSize;
        this.eventBatchMaxSize = eventBatchMaxSize;
    }

    public Context getContext() {
        return context;
    }

    public long getIntervalMs() {
        return intervalMs;
    }

    public int getEventBatchSize() {
        return eventBatchSize;
    }

    public int getEventBatchMaxSize() {
        return eventBatchMaxSize;
    }

    /** The setting bidmachine.analytics_url; without it requests fail and events stay stored. */
    public String getRequestUrl() {
        // This is read from system properties on every call, not at construction, and it is null
        // while the property is unset.
        return System.getProperty("bidmachine.analytics_url");
    }
}
