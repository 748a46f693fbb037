package com.yandex.mobile.ads.impl;

/**
 * Stand-in for Yandex's embedded ExoPlayer's MediaLoadData (obfuscated): data type, track type,
 * track format, selection reason, selection data, media start and end time (ms).
 */
public class uf0 {
    public final int a;
    public final int b;
    public final Object c;
    public final int d;
    public final Object e;
    public final long f;
    public final long g;

    public uf0(int a, int b, Object c, int d, Object e, long f, long g) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
    }
}
