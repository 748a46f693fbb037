package com.yandex.metrica.identifiers.impl;

import android.os.IBinder;

/** The c_2 proxy for a binder of another process. */
public class a_2 implements c_2 {
    private final IBinder remote;

    /**
     * Keeps the binder as given; asBinder hands back this same object.
     */
    public a_2(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
