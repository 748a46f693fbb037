package utils;

import android.app.Application;

/**
 * Holds the running application for code that has no context of its own; set by
 * BaseApplication.onCreate, null before that.
 */
public class AppContextHolder {
    private static Application application;

    /**
     * Null until set; FacebookEvents drops its events while it is.
     */
    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application app) {
        application = app;
    }
}
