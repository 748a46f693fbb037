/*
 * Gives Java callers, through a static method, the package name of the context returned by
 * updateContext.
 */
package ads

import app.http.updateContext

public object AppInfo {

    @JvmStatic
    public fun getApplicationPackageName(): String = updateContext().packageName

}
