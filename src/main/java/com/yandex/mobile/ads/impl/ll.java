package com.yandex.mobile.ads.impl;

import android.os.Handler;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.HashMap;

/**
 * Composite source: each child eg0 is registered under an id of type T, and its events are
 * forwarded with period ids mapped by a(T, eg0.b_2).
 */
public abstract class ll<T> extends mf_2
{
    /**
     * One holder per id; putting an id twice would replace the first holder without the handling
     * in e().
     */
    private final HashMap<T, ll.b_2<T>> h =
            new HashMap<T, ll.b_2<T>>();
    @Nullable private Handler i;
    @Nullable private gh1 j;

    @Nullable
    protected abstract eg0.b_2 a(
            T childId, eg0.b_2 mediaPeriodId);

    protected abstract void b(
            T childId, eg0 mediaSource, uf1 newTimeline);

    /** The parent's media time for a child's media time; unchanged unless a subclass maps it. */
    protected long a(T childId, long mediaTimeMs) {
        return mediaTimeMs;
    }

    protected ll() {}

    @Override
    @CallSuper
    protected void a(@Nullable gh1 transferListener) {
        // Must run before children are added, because a(T, eg0) passes i and j to every child.
        j = transferListener;
        i = zi1.a((Handler.Callback) null);
    }

    @Override
    @CallSuper
    protected final void b() {
        // HashMap iteration order is unspecified, so children are visited in no fixed order.
        for (ll.b_2<T> childHolder : h.values()) {
            childHolder.a.b(childHolder.b);
        }
    }

    @Override
    @CallSuper
    protected void e() {
        for (ll.b_2<T> childHolder : h.values()) {
            childHolder.a.a(childHolder.b);
            childHolder.a.a((fg0) childHolder.c);
            childHolder.a.a((com.monetization.ads.exo.drm.k_2) childHolder.c);
        }
        // Clearing after the loop lets the same ids be added again.
        h.clear();
    }

    @Override
    @CallSuper
    protected final void a() {
        for (ll.b_2<T> childHolder : h.values()) {
            childHolder.a.c(childHolder.b);
        }
    }

    private static final class b_2<T> {
        public final eg0 a;
        public final eg0.c_2 b;
        public final ll<T>.a_2 c;

        public b_2(
                eg0 mediaSource,
                eg0.c_2 caller,
                ll<T>.a_2 listener) {
            this.a = mediaSource;
            this.b = caller;
            this.c = listener;
        }
    }

    protected final void a(T id, eg0 mediaSource) {
        // The id must not already be present.
        nb_2.a(!h.containsKey(id));
        // The lambda captures id so that b(T, eg0, uf1) learns which child produced the timeline.
        eg0.c_2 caller =
                (source, timeline) -> b(id, source, timeline);
        ll<T>.a_2 listener = new a_2(id);
        h.put(id, new b_2<>(mediaSource, caller, listener));
        // The listener is registered twice, once per interface; the casts choose the overload.
        mediaSource.a(i, (fg0) listener);
        mediaSource.a(i, (com.monetization.ads.exo.drm.k_2) listener);
        mediaSource.a(caller, j, c());
        // When d() is false, the child is also given c(caller) straight away.
        if (!d()) {
            mediaSource.c(caller);
        }
    }

    private final class a_2
            implements fg0, com.monetization.ads.exo.drm.k_2
    {
        /**
         * Both dispatchers start with no period id and are replaced lazily in e.
         */
        private fg0.a_2 b =
                ll.this.b((eg0.b_2) null);
        private com.monetization.ads.exo.drm.k_2.a_2 c =
                ll.this.a((eg0.b_2) null);

        private final T a;

        public a_2(T childId) {
            this.a = childId;
        }

        private boolean e(
                int windowIndex, @Nullable eg0.b_2 mediaPeriodId) {
            // A null period id stays null; a non-null one is mapped through ll.this.a.
            eg0.b_2 resolvedMediaPeriodId = null;
            if (mediaPeriodId != null) {
                resolvedMediaPeriodId = ll.this.a(a, mediaPeriodId);
                if (resolvedMediaPeriodId == null) {
                    // A child period that the subclass maps to null drops the event.
                    return false;
                }
            }
            // Dispatchers are rebuilt only when the window index or period id changes, so repeated
            // events reuse them.
            if (b.a != windowIndex
                    || !zi1.a(b.b, resolvedMediaPeriodId)) {
                b = ll.this.b(windowIndex, resolvedMediaPeriodId);
            }
            if (c.a != windowIndex
                    || !zi1.a(c.b, resolvedMediaPeriodId)) {
                c = ll.this.a(windowIndex, resolvedMediaPeriodId);
            }
            return true;
        }

        private uf0 a(uf0 mediaLoadData) {
            long mediaStartTimeMs = ll.this.a(a, mediaLoadData.f);
            long mediaEndTimeMs = ll.this.a(a, mediaLoadData.g);
            if (mediaStartTimeMs == mediaLoadData.f && mediaEndTimeMs == mediaLoadData.g) {
                return mediaLoadData;
            }
            return new uf0(mediaLoadData.a, mediaLoadData.b, mediaLoadData.c,
                    mediaLoadData.d, mediaLoadData.e, mediaStartTimeMs, mediaEndTimeMs);
        }

        @Override
        public final void a(int windowIndex, @Nullable eg0.b_2 mediaPeriodId,
                jc0 loadEventInfo, uf0 mediaLoadData) {
            if (e(windowIndex, mediaPeriodId)) {
                b.a(loadEventInfo, a(mediaLoadData));
            }
        }

        @Override
        public final void b(int windowIndex, @Nullable eg0.b_2 mediaPeriodId,
                jc0 loadEventInfo, uf0 mediaLoadData) {
            if (e(windowIndex, mediaPeriodId)) {
                b.b(loadEventInfo, a(mediaLoadData));
            }
        }

        @Override
        public final void c(int windowIndex, @Nullable eg0.b_2 mediaPeriodId,
                jc0 loadEventInfo, uf0 mediaLoadData) {
            if (e(windowIndex, mediaPeriodId)) {
                b.c(loadEventInfo, a(mediaLoadData));
            }
        }

        @Override
        public final void a(int windowIndex, @Nullable eg0.b_2 mediaPeriodId,
                jc0 loadEventInfo, uf0 mediaLoadData, IOException error, boolean wasCanceled) {
            if (e(windowIndex, mediaPeriodId)) {
                b.a(
                        loadEventInfo, a(mediaLoadData), error, wasCanceled);
            }
        }

        @Override
        public final void a(int windowIndex,
                @Nullable eg0.b_2 mediaPeriodId,
                uf0 mediaLoadData) {
            if (e(windowIndex, mediaPeriodId)) {
                b.a(a(mediaLoadData));
            }
        }

        /**
         * These overloads go to the drm dispatcher c; the load events above go to b.
         */
        @Override
        public final void d(int windowIndex, @Nullable eg0.b_2 mediaPeriodId) {
            if (e(windowIndex, mediaPeriodId)) {
                c.o();
            }
        }

        @Override
        public final void b(int windowIndex, @Nullable eg0.b_2 mediaPeriodId) {
            if (e(windowIndex, mediaPeriodId)) {
                c.q();
            }
        }

        @Override
        public final void c(int windowIndex, @Nullable eg0.b_2 mediaPeriodId) {
            if (e(windowIndex, mediaPeriodId)) {
                c.s();
            }
        }

        @Override
        public final void a(
                int windowIndex, @Nullable eg0.b_2 mediaPeriodId) {
            if (e(windowIndex, mediaPeriodId)) {
                c.h();
            }
        }

        @Override
        public final void a(int windowIndex,
                @Nullable eg0.b_2 mediaPeriodId,
                int state) {
            if (e(windowIndex, mediaPeriodId)) {
                c.i(state);
            }
        }

        @Override
        public final void a(int windowIndex,
                @Nullable eg0.b_2 mediaPeriodId,
                Exception error) {
            if (e(windowIndex, mediaPeriodId)) {
                c.n(error);
            }
        }
    }
}
