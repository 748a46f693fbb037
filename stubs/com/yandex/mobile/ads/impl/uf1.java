package com.yandex.mobile.ads.impl;

/** Stand-in for Yandex's embedded ExoPlayer's Timeline (obfuscated); only passed along here. */
public class uf1 {
}
