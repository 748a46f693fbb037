package com.yandex.mobile.ads.impl;

import android.os.Handler;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Stand-in for Yandex's embedded ExoPlayer's MediaSourceEventListener (obfuscated); every event
 * defaults to nothing. a_2 is its dispatcher.
 */
public interface fg0 {
    /** onLoadStarted */
    default void a(int windowIndex, eg0.b_2 mediaPeriodId, jc0 loadEventInfo, uf0 mediaLoadData) {
    }

    /** onLoadCompleted */
    default void b(int windowIndex, eg0.b_2 mediaPeriodId, jc0 loadEventInfo, uf0 mediaLoadData) {
    }

    /** onLoadCanceled */
    default void c(int windowIndex, eg0.b_2 mediaPeriodId, jc0 loadEventInfo, uf0 mediaLoadData) {
    }

    /** onLoadError */
    default void a(int windowIndex, eg0.b_2 mediaPeriodId, jc0 loadEventInfo, uf0 mediaLoadData,
                   IOException error, boolean wasCanceled) {
    }

    /** onDownstreamFormatChanged */
    default void a(int windowIndex, eg0.b_2 mediaPeriodId, uf0 mediaLoadData) {
    }

    /** The dispatcher: posts each event, with its window index a and period id b, to every listener's handler. */
    final class a_2 {
        public final int a;
        public final eg0.b_2 b;
        private final CopyOnWriteArrayList<Map.Entry<Handler, fg0>> listeners;

        public a_2() {
            this(new CopyOnWriteArrayList<>(), 0, null);
        }

        private a_2(CopyOnWriteArrayList<Map.Entry<Handler, fg0>> listeners, int windowIndex, eg0.b_2 mediaPeriodId) {
            this.listeners = listeners;
            this.a = windowIndex;
            this.b = mediaPeriodId;
        }

        public a_2 withParameters(int windowIndex, eg0.b_2 mediaPeriodId) {
            return new a_2(listeners, windowIndex, mediaPeriodId);
        }

        /**
         * ExoPlayer rejects a null handler or listener when it is added; this stub stores it, and
         * a null handler fails only when an event is dispatched.
         */
        public void add(Handler handler, fg0 listener) {
            listeners.add(new AbstractMap.SimpleImmutableEntry<>(handler, listener));
        }

        public void remove(fg0 listener) {
            listeners.removeIf(entry -> entry.getValue() == listener);
        }

        /**
         * Always posts, even when called on the listener handler's own thread; ExoPlayer's
         * dispatcher runs the event at once in that case.
         */
        private void dispatch(Consumer<fg0> event) {
            for (Map.Entry<Handler, fg0> entry : listeners) {
                entry.getKey().post(() -> event.accept(entry.getValue()));
            }
        }

        public void a(jc0 loadEventInfo, uf0 mediaLoadData) {
            dispatch(listener -> listener.a(a, b, loadEventInfo, mediaLoadData));
        }

        public void b(jc0 loadEventInfo, uf0 mediaLoadData) {
            dispatch(listener -> listener.b(a, b, loadEventInfo, mediaLoadData));
        }

        public void c(jc0 loadEventInfo, uf0 mediaLoadData) {
            dispatch(listener -> listener.c(a, b, loadEventInfo, mediaLoadData));
        }

        public void a(jc0 loadEventInfo, uf0 mediaLoadData, IOException error, boolean wasCanceled) {
            dispatch(listener -> listener.a(a, b, loadEventInfo, mediaLoadData, error, wasCanceled));
        }

        public void a(uf0 mediaLoadData) {
            dispatch(listener -> listener.a(a, b, mediaLoadData));
        }
    }
}
