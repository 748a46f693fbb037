package helper;

import android.content.Context;

public class ContextUtils {

    /**
     * The Firebase project id from the "project_id" string resource that the Firebase setup
     * writes, or "" when there is none, which means Firebase is off.
     */
    public static String getProjectId(Context context) {
        // getIdentifier returns 0 when no such resource exists, and that gives the empty result.
        int id = context.getResources().getIdentifier("project_id", "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
