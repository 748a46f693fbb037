package examples;

import android.os.Binder;
import android.os.IBinder;

import com.yandex.metrica.identifiers.impl.b_2;
import com.yandex.metrica.identifiers.impl.c_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The service connection's part for AppMetrica's advertising-id binder: resolves a binder that
 * carries the interface in this process, one from another process, and none.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdBinderExample {
    public static void main(String[] args) {
        Launch.run(AdvertisingIdBinderExample.class);
    }

    /** The advertising-id service, published on its binder in this process. */
    static final class AdvIdService extends Binder implements c_2 {
        AdvIdService() {
            // With this descriptor attached, queryLocalInterface for the same descriptor returns
            // this object.
            attachInterface(this, "com.yandex.android.advid.service.YandexAdvIdInterface");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    @Test
    public void run() {
        AdvIdService local = new AdvIdService();
        c_2 resolved = b_2.h(local);
        System.out.println("in-process binder -> " + resolved.getClass().getSimpleName() + ", the service itself: " + (resolved == local));
        // A plain Binder has no interface attached, so its local lookup finds nothing, as with a
        // binder from another process.
        IBinder remote = new Binder();
        resolved = b_2.h(remote);
        System.out.println("other process's binder -> " + resolved.getClass().getSimpleName() + ", over that binder: " + (resolved.asBinder() == remote));
        // A null binder is passed in.
        System.out.println("no binder -> " + b_2.h(null));
    }
}
