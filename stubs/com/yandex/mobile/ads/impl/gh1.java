package com.yandex.mobile.ads.impl;

/** Stand-in for Yandex's embedded ExoPlayer's TransferListener (obfuscated); only passed along here. */
public interface gh1 {
}
