/*
 * Checks b_2.h on three inputs: a Binder with an interface attached under the descriptor returns
 * that same object, a plain Binder comes back as an a_2 whose asBinder is the original, and null
 * gives null.
 */
package com.yandex.metrica.identifiers.impl;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvIdBinderTest {
    @Test
    public void aBinderResolvesToTheLocalServiceOrAProxy() {
        Binder local = new Binder();
        c_2 service = () -> local;
        local.attachInterface(service, "com.yandex.android.advid.service.YandexAdvIdInterface");
        assertSame(service, b_2.h(local));

        IBinder remote = new Binder();
        c_2 proxy = b_2.h(remote);
        assertTrue(proxy instanceof a_2);
        assertSame(remote, proxy.asBinder());
        assertNull(b_2.h(null));
    }
}
