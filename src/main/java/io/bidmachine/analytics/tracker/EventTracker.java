/*
 * Collects analytics events, saves them through EventStorage and uploads them in batches to the
 * configured request URL. A stored event triggers a send once the stored batch reaches the
 * configured batch size, and an event that cannot be stored is sent alone. Each batch is marked as
 * sending before its request, and ResponseHandler later removes or releases its events on
 * AnalyticsExecutor. Every send or undersized batch schedules flushTask after the configured
 * interval, and construction begins by sending whatever storage already holds. Exceptions from
 * storage or sending are caught and dropped.
 */
package io.bidmachine.analytics.tracker;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import io.bidmachine.analytics.AnalyticsConfig;
import io.bidmachine.analytics.AnalyticsExecutor;
import io.bidmachine.analytics.Utils;
import io.bidmachine.analytics.entity.Event;
import io.bidmachine.analytics.entity.EventEntity;
import io.bidmachine.analytics.tracker.network.BatchRequest;
import io.bidmachine.analytics.tracker.network.FailureListener;
import io.bidmachine.analytics.tracker.network.SuccessListener;
import io.bidmachine.analytics.tracker.storage.EventStorage;

import java.util.ArrayList;
import java.util.List;

public class EventTracker {

    @NonNull
    public final ResponseHandler callback;
    @NonNull
    public final AnalyticsConfig config;
    /**
     * Runs flushBatch(0), so when the timer fires, any non-empty batch is sent whatever the
     * configured size.
     */
    @NonNull
    public final Runnable flushTask;
    @NonNull
    public final EventStorage storage;

    public EventTracker(@NonNull AnalyticsConfig config, @NonNull EventStorage storage) {
        this.config = config;
        this.storage = storage;
        this.callback = new ResponseHandler(storage);
        this.flushTask = () -> flush();
        // Sends events already in storage on the executor instead of on the constructing thread.
        AnalyticsExecutor.execute(this::flushStored);
    }

    @WorkerThread
    public final void flushStored() {
        try {
            sendBatches(storage.getAll());
        } catch (Throwable ignored) {
        }
    }

    private void flush() {
        flushBatch(0);
    }

    public final void scheduleFlush() {
        AnalyticsExecutor.schedule(flushTask, config.getIntervalMs());
    }

    @WorkerThread
    public final synchronized void track(@NonNull Event event) {
        try {
            EventEntity entity = new EventEntity(config.getContext(), event);
            // Events that could not be stored are sent right away.
            if (store(entity)) {
                // With a batch size of 10 and 4 stored events, flushBatch(10) sees 4 < 10 and only
                // schedules a flush; when the timer runs flushBatch(0), the 4 are sent.
                flushBatch(config.getEventBatchSize());
            } else {
                sendEvent(entity);
            }
        } catch (Throwable ignored) {
        }
    }

    @WorkerThread
    public final void flushBatch(int minSize) {
        try {
            List<EventEntity> entities = storage.getBatch(config.getEventBatchMaxSize());
            int eventsSize = entities.size();
            // Empty storage never sends, even with minSize 0; it reschedules instead, so the timer
            // keeps polling.
            if (eventsSize > 0 && eventsSize >= minSize) {
                sendBatches(entities);
            } else {
                scheduleFlush();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns at once; storing and sending run later on AnalyticsExecutor.
     */
    public void trackAsync(@NonNull Event event) {
        AnalyticsExecutor.execute(() -> trackNow(event));
    }

    private void trackNow(Event event) {
        track(event);
    }

    @WorkerThread
    public final boolean store(@NonNull EventEntity entity) {
        // The result decides in track whether the event joins a batch or is sent by itself.
        return storage.add(entity);
    }

    @WorkerThread
    public final void sendEvent(@NonNull EventEntity event) {
        List<EventEntity> list = new ArrayList<>();
        list.add(event);
        sendBatches(list);
    }

    @WorkerThread
    public final void sendBatches(@NonNull List<EventEntity> list) {
        // Chunks are bounded by the same max size that flushBatch reads.
        List<List<EventEntity>> batches = Utils.split(list, config.getEventBatchMaxSize());
        for (List<EventEntity> batch : batches) {
            // Marked before its request starts; ResponseHandler later removes or releases the
            // events that request carries.
            storage.markSending(batch);
            new BatchRequest(config.getRequestUrl(), batch)
                    .setSuccessListener(callback)
                    .setFailureListener(callback)
                    .send();
        }
        // Runs once after all batches are started, so the periodic flush continues.
        scheduleFlush();
    }

    public static final class ResponseHandler implements SuccessListener<BatchRequest>, FailureListener<BatchRequest> {

        @NonNull
        public final EventStorage storage;

        private ResponseHandler(@NonNull EventStorage storage) {
            this.storage = storage;
        }

        @Override
        public void onSuccess(@NonNull BatchRequest request) {
            // Moves the storage work onto AnalyticsExecutor instead of the thread that delivers
            // the response.
            AnalyticsExecutor.execute(() -> removeSent(request));
        }

        @Override
        public void onFailure(@NonNull BatchRequest request) {
            AnalyticsExecutor.execute(() -> restoreFailed(request));
        }

        private void removeSent(BatchRequest request) {
            try {
                storage.remove(request.getEvents());
            } catch (Throwable ignored) {
            }
        }

        private void restoreFailed(BatchRequest request) {
            try {
                // Failed events go to release rather than remove; any exception here is swallowed.
                storage.release(request.getEvents());
            } catch (Throwable ignored) {
            }
        }
    }

}
