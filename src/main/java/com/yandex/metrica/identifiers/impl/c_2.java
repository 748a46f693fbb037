package com.yandex.metrica.identifiers.impl;

import android.os.IInterface;

/** The Yandex advertising-id service interface (YandexAdvIdInterface). */
public interface c_2 extends IInterface {
}
