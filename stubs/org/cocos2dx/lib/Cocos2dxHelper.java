package org.cocos2dx.lib;

import android.content.Context;

/** Stand-in for the engine's helper: the writable path is the app's files directory. */
public class Cocos2dxHelper {
    private static String writablePath;

    static void init(Context context) {
        writablePath = context.getFilesDir().getAbsolutePath();
    }

    public static String getCocos2dxWritablePath() {
        return writablePath;
    }
}
