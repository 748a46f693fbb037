/*
 * Turns an IBinder into a c_2. It uses the in-process object when the binder has one registered
 * under the advertising-id interface descriptor, and otherwise wraps the binder in an a_2.
 */
package com.yandex.metrica.identifiers.impl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class b_2 extends Binder implements c_2 {
    public static final int b;

    static {
        b = 0;
    }

    public static c_2 h(IBinder iBinder) {
        // A null binder yields null instead of a proxy.
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.yandex.android.advid.service.YandexAdvIdInterface");
        c_2 advIdInterface;
        // A local object that is not a c_2 is also wrapped, so the caller always gets a c_2 or
        // null.
        if (queryLocalInterface == null || (!(queryLocalInterface instanceof c_2))) {
            advIdInterface = new a_2(iBinder);
        } else {
            advIdInterface = (c_2) queryLocalInterface;
        }
        return advIdInterface;
    }
}
