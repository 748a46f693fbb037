package com.monetization.ads.exo.drm;

import android.os.Handler;

import com.yandex.mobile.ads.impl.eg0;

import java.util.AbstractMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Stand-in for Yandex's embedded ExoPlayer's DrmSessionEventListener (obfuscated); every event
 * defaults to nothing. a_2 is its dispatcher.
 */
public interface k_2 {
    /** onDrmKeysLoaded */
    default void a(int windowIndex, eg0.b_2 mediaPeriodId) {
    }

    /** onDrmSessionAcquired */
    default void a(int windowIndex, eg0.b_2 mediaPeriodId, int state) {
    }

    /** onDrmSessionManagerError */
    default void a(int windowIndex, eg0.b_2 mediaPeriodId, Exception error) {
    }

    /** onDrmKeysRestored */
    default void b(int windowIndex, eg0.b_2 mediaPeriodId) {
    }

    /** onDrmKeysRemoved */
    default void c(int windowIndex, eg0.b_2 mediaPeriodId) {
    }

    /** onDrmSessionReleased */
    default void d(int windowIndex, eg0.b_2 mediaPeriodId) {
    }

    /** The dispatcher: posts each event, with its window index a and period id b, to every listener's handler. */
    final class a_2 {
        public final int a;
        public final eg0.b_2 b;
        private final CopyOnWriteArrayList<Map.Entry<Handler, k_2>> listeners;

        public a_2() {
            this(new CopyOnWriteArrayList<>(), 0, null);
        }

        private a_2(CopyOnWriteArrayList<Map.Entry<Handler, k_2>> listeners, int windowIndex, eg0.b_2 mediaPeriodId) {
            this.listeners = listeners;
            this.a = windowIndex;
            this.b = mediaPeriodId;
        }

        public a_2 withParameters(int windowIndex, eg0.b_2 mediaPeriodId) {
            return new a_2(listeners, windowIndex, mediaPeriodId);
        }

        /**
         * ExoPlayer rejects a null handler or listener here; this stub adds it, and a null handler
         * fails only at the next dispatch.
         */
        public void add(Handler handler, k_2 listener) {
            listeners.add(new AbstractMap.SimpleImmutableEntry<>(handler, listener));
        }

        public void remove(k_2 listener) {
            listeners.removeIf(entry -> entry.getValue() == listener);
        }

        /**
         * Always posts, even from the handler's own thread, where ExoPlayer's dispatcher runs the
         * event at once.
         */
        private void dispatch(Consumer<k_2> event) {
            for (Map.Entry<Handler, k_2> entry : listeners) {
                entry.getKey().post(() -> event.accept(entry.getValue()));
            }
        }

        public void h() {
            dispatch(listener -> listener.a(a, b));
        }

        public void i(int state) {
            dispatch(listener -> listener.a(a, b, state));
        }

        public void n(Exception error) {
            dispatch(listener -> listener.a(a, b, error));
        }

        public void o() {
            dispatch(listener -> listener.d(a, b));
        }

        public void q() {
            dispatch(listener -> listener.b(a, b));
        }

        public void s() {
            dispatch(listener -> listener.c(a, b));
        }
    }
}
