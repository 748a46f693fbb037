package io.bidmachine.analytics.entity;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/** A tracked event as stored and sent: a new id, the app, the event's name and when it was tracked. */
public class EventEntity {
    /**
     * Id and time are fixed at construction, so two entities for the same event still differ, and
     * the storage tells them apart as objects.
     */
    private final String id = UUID.randomUUID().toString();
    private final String app;
    private final String name;
    private final long timeMs = System.currentTimeMillis();

    public EventEntity(Context context, Event event) {
        this.app = context.getPackageName();
        this.name = event.getName();
    }

    /**
     * Keys are id, app, name and time; the time is in epoch milliseconds.
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("id", id).put("app", app).put("name", name).put("time", timeMs);
    }
}
