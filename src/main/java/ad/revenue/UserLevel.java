/*
 * Holds one process-wide game level and persists it in SharedPreferences under "game_level".
 * getInstance builds the instance once using double-checked locking on the volatile field. init
 * must run before setGameLevel has any effect.
 */
package ad.revenue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

public class UserLevel {
    public static volatile UserLevel instance = null;
    public SharedPreferences preferences;
    public int gameLevel = 0;
    public boolean initialized;

    public static UserLevel getInstance() {
        if (instance == null) {
            synchronized (UserLevel.class) {
                if (instance == null) {
                    instance = new UserLevel();
                }
            }
        }
        return instance;
    }

    public int getGameLevel() {
        return gameLevel;
    }

    public void setGameLevel(int gameLevel) {
        // An unchanged level skips the disk write.
        if (this.gameLevel == gameLevel) return;
        // Before init, new levels are discarded rather than kept for later, and getGameLevel keeps
        // returning 0.
        if (preferences == null) return;

        this.gameLevel = gameLevel;
        preferences.edit().putInt("game_level", gameLevel).apply();
    }

    public void init(@NonNull Context context) {
        // Later init calls are ignored, so the first context decides which preferences file is
        // used.
        if (initialized) return;

        preferences = context.getSharedPreferences("OxSDK_common_key_values", Context.MODE_PRIVATE);
        loadGameLevel();
        initialized = true;
    }

    public final void loadGameLevel() {
        // A level that was never saved reads as 0.
        gameLevel = preferences.getInt("game_level", 0);
    }

}
