package com.yandex.mobile.ads.impl;

import android.os.Handler;

import com.monetization.ads.exo.drm.k_2;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Stand-in for Yandex's embedded ExoPlayer's BaseMediaSource (obfuscated): the first caller
 * prepares it, it is enabled while any caller has it enabled, released when the last caller
 * releases it; its events go to the listeners added, through the dispatchers b(..) and a(..).
 */
public abstract class mf_2 implements eg0 {
    private final ArrayList<c_2> callers = new ArrayList<>(1);
    private final HashSet<c_2> enabledCallers = new HashSet<>(1);
    private final fg0.a_2 eventDispatcher = new fg0.a_2();
    private final k_2.a_2 drmEventDispatcher = new k_2.a_2();
    private Object playerId;

    /** prepareSourceInternal */
    protected abstract void a(gh1 transferListener);

    /** enableInternal */
    protected void b() {
    }

    /** disableInternal */
    protected void a() {
    }

    /** releaseSourceInternal */
    protected abstract void e();

    /** The player id given when prepared. */
    protected final Object c() {
        return playerId;
    }

    /** isEnabled */
    protected final boolean d() {
        return !enabledCallers.isEmpty();
    }

    /** refreshSourceInfo: hands the new timeline to every caller. */
    protected final void a(uf1 timeline) {
        for (c_2 caller : callers) {
            caller.a(this, timeline);
        }
    }

    protected final fg0.a_2 b(eg0.b_2 mediaPeriodId) {
        return eventDispatcher.withParameters(0, mediaPeriodId);
    }

    protected final fg0.a_2 b(int windowIndex, eg0.b_2 mediaPeriodId) {
        return eventDispatcher.withParameters(windowIndex, mediaPeriodId);
    }

    protected final k_2.a_2 a(eg0.b_2 mediaPeriodId) {
        return drmEventDispatcher.withParameters(0, mediaPeriodId);
    }

    protected final k_2.a_2 a(int windowIndex, eg0.b_2 mediaPeriodId) {
        return drmEventDispatcher.withParameters(windowIndex, mediaPeriodId);
    }

    @Override
    public final void a(Handler handler, fg0 listener) {
        eventDispatcher.add(handler, listener);
    }

    @Override
    public final void a(fg0 listener) {
        eventDispatcher.remove(listener);
    }

    @Override
    public final void a(Handler handler, k_2 listener) {
        drmEventDispatcher.add(handler, listener);
    }

    @Override
    public final void a(k_2 listener) {
        drmEventDispatcher.remove(listener);
    }

    @Override
    public final void a(c_2 caller, gh1 transferListener, Object playerId) {
        // ExoPlayer also checks that every prepare call comes on the looper of the first one; this
        // stub does not.
        this.playerId = playerId;
        callers.add(caller);
        if (callers.size() == 1) {
            enabledCallers.add(caller);
            a(transferListener);
        } else {
            // ExoPlayer enables a later caller only once a timeline exists, then hands it that
            // timeline at once; this stub keeps no timeline, so it always enables the caller and
            // sends nothing.
            b(caller);
        }
    }

    @Override
    public final void b(c_2 caller) {
        boolean wasDisabled = enabledCallers.isEmpty();
        enabledCallers.add(caller);
        if (wasDisabled) b();
    }

    @Override
    public final void c(c_2 caller) {
        boolean wasEnabled = !enabledCallers.isEmpty();
        enabledCallers.remove(caller);
        if (wasEnabled && enabledCallers.isEmpty()) a();
    }

    @Override
    public final void a(c_2 caller) {
        callers.remove(caller);
        if (callers.isEmpty()) {
            enabledCallers.clear();
            playerId = null;
            e();
        } else {
            c(caller);
        }
    }
}
