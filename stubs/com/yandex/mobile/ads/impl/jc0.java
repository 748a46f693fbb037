package com.yandex.mobile.ads.impl;

/** Stand-in for Yandex's embedded ExoPlayer's LoadEventInfo (obfuscated); only passed along here. */
public class jc0 {
}
