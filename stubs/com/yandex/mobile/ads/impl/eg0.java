package com.yandex.mobile.ads.impl;

import android.os.Handler;

import com.monetization.ads.exo.drm.k_2;

import java.util.Objects;

/** Stand-in for Yandex's embedded ExoPlayer's MediaSource (obfuscated). */
public interface eg0 {
    /** MediaPeriodId: the period's uid. */
    final class b_2 {
        public final Object a;

        public b_2(Object periodUid) {
            a = periodUid;
        }

        @Override
        public boolean equals(Object o) {
            // Equality here looks only at the period uid; ExoPlayer's MediaPeriodId also compares
            // ad group, ad index and window sequence number.
            return o instanceof b_2 && Objects.equals(a, ((b_2) o).a);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(a);
        }

        @Override
        public String toString() {
            return String.valueOf(a);
        }
    }

    /** MediaSourceCaller: hears a source's new timeline. */
    interface c_2 {
        void a(eg0 source, uf1 timeline);
    }

    /** addEventListener */
    void a(Handler handler, fg0 listener);

    /** removeEventListener */
    void a(fg0 listener);

    /** addDrmEventListener */
    void a(Handler handler, k_2 listener);

    /** removeDrmEventListener */
    void a(k_2 listener);

    /** prepareSource */
    void a(c_2 caller, gh1 transferListener, Object playerId);

    /** enable */
    void b(c_2 caller);

    /** disable */
    void c(c_2 caller);

    /** releaseSource */
    void a(c_2 caller);
}
