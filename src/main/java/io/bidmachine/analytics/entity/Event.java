package io.bidmachine.analytics.entity;

/** An analytics event, by name. */
public class Event {
    private final String name;

    /**
     * A name is all an event holds; EventEntity copies it when the event is tracked.
     */
    public Event(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
