/*
 * Base for a media source built from child sources keyed by an id of type T. a(gh1) stores the
 * transfer listener and creates the event handler. a(T, eg0) then registers a child with a caller
 * and one event listener. b() and a() call b(caller) and c(caller) on every child, and e()
 * releases all children and clears the map. Each child's load and DRM events pass through its a_2,
 * which maps the period id and media times through the subclass hooks and re-dispatches them
 * through this source's dispatchers. Timeline changes reach the subclass through b(T, eg0, uf1).
 */
package com.yandex.mobile.ads.impl;

import android.os.Handler;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.HashMap;

public abstract class ll<T> extends mf_2
{
    /**
     * One holder per id; a(T, eg0) rejects a second child with an id already present.
     */
    private final HashMap<T, ll.b_2<T>> childSources =
            new HashMap<T, ll.b_2<T>>();
    @Nullable private Handler eventHandler;
    @Nullable private gh1 mediaTransferListener;

    /**
     * Maps a child's period id to this source's period id. Returning null makes a_2 drop that
     * event.
     */
    @Nullable
    protected abstract eg0.b_2 a(
            T childId, eg0.b_2 mediaPeriodId);

    /**
     * Called through the child's caller whenever that child reports a new timeline.
     */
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
        // Must run before children are added, because a(T, eg0) passes eventHandler and
        // mediaTransferListener to every child.
        mediaTransferListener = transferListener;
        // The handler comes from zi1.a with a null callback and is given to every child added
        // later.
        eventHandler = zi1.a((Handler.Callback) null);
    }

    @Override
    @CallSuper
    protected final void b() {
        // Applies b(caller) to every registered child.
        for (ll.b_2<T> childHolder : childSources.values()) {
            childHolder.mediaSource.b(childHolder.caller);
        }
    }

    @Override
    @CallSuper
    protected void e() {
        // Each child is released through its caller, then its listener is removed under both
        // listener types. Once the map is cleared, an id can be added again.
        for (ll.b_2<T> childHolder : childSources.values()) {
            childHolder.mediaSource.a(childHolder.caller);
            // The casts select the fg0 and k_2 overloads, since one object was registered as both.
            childHolder.mediaSource.a((fg0) childHolder.eventListener);
            childHolder.mediaSource.a((com.monetization.ads.exo.drm.k_2) childHolder.eventListener);
        }
        childSources.clear();
    }

    @Override
    @CallSuper
    protected final void a() {
        // Applies c(caller) to every child, the same call a(T, eg0) makes for a new child when d()
        // is false.
        for (ll.b_2<T> childHolder : childSources.values()) {
            childHolder.mediaSource.c(childHolder.caller);
        }
    }

    /**
     * Immutable record of a child's source, its caller and its listener, kept so that b(), a() and
     * e() can reach them later.
     */
    private static final class b_2<T> {
        public final eg0 mediaSource;
        public final eg0.c_2 caller;
        public final ll<T>.a_2 eventListener;

        public b_2(
                eg0 mediaSource,
                eg0.c_2 caller,
                ll<T>.a_2 listener) {
            this.mediaSource = mediaSource;
            this.caller = caller;
            this.eventListener = listener;
        }
    }

    protected final void a(T id, eg0 mediaSource) {
        // A duplicate id fails this check before anything is registered.
        nb_2.a(!childSources.containsKey(id));
        eg0.c_2 caller =
                (source, timeline) -> b(id, source, timeline);
        ll<T>.a_2 listener = new a_2(id);
        childSources.put(id, new b_2<>(mediaSource, caller, listener));
        mediaSource.a(eventHandler, (fg0) listener);
        mediaSource.a(eventHandler, (com.monetization.ads.exo.drm.k_2) listener);
        // The child is prepared with its caller, the transfer listener stored by a(gh1), and the
        // value of c().
        mediaSource.a(caller, mediaTransferListener, c());
        // When d() is false, the new child immediately gets c(caller), matching what a() does for
        // existing children.
        if (!d()) {
            mediaSource.c(caller);
        }
    }

    /**
     * One per child; it implements both listener interfaces, so a single object is registered for
     * load and DRM events.
     */
    private final class a_2
            implements fg0, com.monetization.ads.exo.drm.k_2
    {
        /**
         * Both dispatchers start with no period id. e(int, b_2) replaces them when the window or
         * period changes.
         */
        private fg0.a_2 eventDispatcher =
                ll.this.b((eg0.b_2) null);
        private com.monetization.ads.exo.drm.k_2.a_2 drmEventDispatcher =
                ll.this.a((eg0.b_2) null);

        private final T id;

        public a_2(T childId) {
            this.id = childId;
        }

        private boolean e(
                int windowIndex, @Nullable eg0.b_2 mediaPeriodId) {
            // A null period id stays null and the event still passes; only a non-null id that maps
            // to null blocks the event.
            eg0.b_2 resolvedMediaPeriodId = null;
            if (mediaPeriodId != null) {
                resolvedMediaPeriodId = ll.this.a(id, mediaPeriodId);
                if (resolvedMediaPeriodId == null) {
                    return false;
                }
            }
            // A dispatcher is reused when the window index matches and zi1.a accepts the period
            // ids, and recreated otherwise; the two dispatchers are checked separately.
            if (eventDispatcher.a != windowIndex
                    || !zi1.a(eventDispatcher.b, resolvedMediaPeriodId)) {
                eventDispatcher = ll.this.b(windowIndex, resolvedMediaPeriodId);
            }
            if (drmEventDispatcher.a != windowIndex
                    || !zi1.a(drmEventDispatcher.b, resolvedMediaPeriodId)) {
                drmEventDispatcher = ll.this.a(windowIndex, resolvedMediaPeriodId);
            }
            return true;
        }

        /**
         * Both times go through a(T, long). With the default hook, both are unchanged and the same
         * object comes back. A hook adding 1000 ms turns f=500 and g=1500 into a new uf0 with 1500
         * and 2500, copying fields a to e.
         */
        private uf0 a(uf0 mediaLoadData) {
            long mediaStartTimeMs = ll.this.a(id, mediaLoadData.f);
            long mediaEndTimeMs = ll.this.a(id, mediaLoadData.g);
            if (mediaStartTimeMs == mediaLoadData.f && mediaEndTimeMs == mediaLoadData.g) {
                return mediaLoadData;
            }
            return new uf0(mediaLoadData.a, mediaLoadData.b, mediaLoadData.c,
                    mediaLoadData.d, mediaLoadData.e, mediaStartTimeMs, mediaEndTimeMs);
        }

        @Override
        public final void a(int windowIndex, @Nullable eg0.b_2 mediaPeriodId,
                jc0 loadEventInfo, uf0 mediaLoadData) {
            // Every overload below forwards only when e accepts the window and period; the times
            // in mediaLoadData are mapped first.
            if (e(windowIndex, mediaPeriodId)) {
                eventDispatcher.a(loadEventInfo, a(mediaLoadData));
            }
        }

        @Override
        public final void b(int windowIndex, @Nullable eg0.b_2 mediaPeriodId,
                jc0 loadEventInfo, uf0 mediaLoadData) {
            if (e(windowIndex, mediaPeriodId)) {
                eventDispatcher.b(loadEventInfo, a(mediaLoadData));
            }
        }

        @Override
        public final void c(int windowIndex, @Nullable eg0.b_2 mediaPeriodId,
                jc0 loadEventInfo, uf0 mediaLoadData) {
            if (e(windowIndex, mediaPeriodId)) {
                eventDispatcher.c(loadEventInfo, a(mediaLoadData));
            }
        }

        @Override
        public final void a(int windowIndex, @Nullable eg0.b_2 mediaPeriodId,
                jc0 loadEventInfo, uf0 mediaLoadData, IOException error, boolean wasCanceled) {
            if (e(windowIndex, mediaPeriodId)) {
                eventDispatcher.a(
                        loadEventInfo, a(mediaLoadData), error, wasCanceled);
            }
        }

        @Override
        public final void a(int windowIndex,
                @Nullable eg0.b_2 mediaPeriodId,
                uf0 mediaLoadData) {
            if (e(windowIndex, mediaPeriodId)) {
                eventDispatcher.a(a(mediaLoadData));
            }
        }

        /**
         * These overloads go to drmEventDispatcher; the load events above go to eventDispatcher.
         */
        @Override
        public final void d(int windowIndex, @Nullable eg0.b_2 mediaPeriodId) {
            if (e(windowIndex, mediaPeriodId)) {
                drmEventDispatcher.o();
            }
        }

        @Override
        public final void b(int windowIndex, @Nullable eg0.b_2 mediaPeriodId) {
            if (e(windowIndex, mediaPeriodId)) {
                drmEventDispatcher.q();
            }
        }

        @Override
        public final void c(int windowIndex, @Nullable eg0.b_2 mediaPeriodId) {
            if (e(windowIndex, mediaPeriodId)) {
                drmEventDispatcher.s();
            }
        }

        @Override
        public final void a(
                int windowIndex, @Nullable eg0.b_2 mediaPeriodId) {
            if (e(windowIndex, mediaPeriodId)) {
                drmEventDispatcher.h();
            }
        }

        @Override
        public final void a(int windowIndex,
                @Nullable eg0.b_2 mediaPeriodId,
                int state) {
            if (e(windowIndex, mediaPeriodId)) {
                drmEventDispatcher.i(state);
            }
        }

        /**
         * Error events follow the same rule: a period id that maps to null suppresses them.
         */
        @Override
        public final void a(int windowIndex,
                @Nullable eg0.b_2 mediaPeriodId,
                Exception error) {
            if (e(windowIndex, mediaPeriodId)) {
                drmEventDispatcher.n(error);
            }
        }
    }
}
