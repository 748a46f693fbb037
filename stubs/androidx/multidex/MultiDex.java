package androidx.multidex;

import android.content.Context;

/**
 * Stand-in for androidx.multidex (not served). On API 21+ the runtime loads every dex file
 * itself, so, as in the library, there is nothing to install.
 */
public class MultiDex {
    public static void install(Context context) {
    }
}
