package io.bidmachine.analytics.tracker.storage;

import io.bidmachine.analytics.entity.EventEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Events kept until sent, up to a capacity, in order; each is waiting or being sent. */
public class EventStorage {
    private final int capacity;
    /**
     * Kept in insertion order, so batches come out oldest first. The value is true while an event
     * is being sent.
     */
    private final Map<EventEntity, Boolean> sending = new LinkedHashMap<>();

    public EventStorage(int capacity) {
        this.capacity = capacity;
    }

    public synchronized boolean add(EventEntity event) {
        // Events being sent also count against capacity; when storage is full, a new event is
        // refused, not queued.
        if (sending.size() >= capacity) return false;
        sending.put(event, false);
        return true;
    }

    /** All waiting events. */
    public synchronized List<EventEntity> getAll() {
        return getBatch(Integer.MAX_VALUE);
    }

    /** The first waiting events, at most max. */
    public synchronized List<EventEntity> getBatch(int max) {
        List<EventEntity> batch = new ArrayList<>();
        for (Map.Entry<EventEntity, Boolean> entry : sending.entrySet()) {
            // The size is checked before adding, so a max of 0 gives an empty batch.
            if (batch.size() == max) break;
            if (!entry.getValue()) batch.add(entry.getKey());
        }
        return batch;
    }

    public synchronized void markSending(List<EventEntity> events) {
        // replace only touches events still stored, so an event already removed is not added back.
        for (EventEntity event : events) sending.replace(event, true);
    }

    public synchronized void remove(List<EventEntity> events) {
        for (EventEntity event : events) sending.remove(event);
    }

    /** Makes events being sent wait again. */
    public synchronized void release(List<EventEntity> events) {
        // Like markSending, this never re-adds events that were already removed.
        for (EventEntity event : events) sending.replace(event, false);
    }
}
