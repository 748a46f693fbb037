package ads

import app.http.AppContexts

public object AppInfo {

    /**
     * Reads the package name from the context held by AppContexts.
     */
    @JvmStatic
    public fun getApplicationPackageName(): String = AppContexts.getContext().packageName

}
