package com.yandex.mobile.ads.impl;

/** Stand-in for Yandex's embedded ExoPlayer's Assertions (obfuscated). */
public final class nb_2 {
    private nb_2() {
    }

    /** checkArgument */
    public static void a(boolean expression) {
        if (!expression) throw new IllegalArgumentException();
    }
}
