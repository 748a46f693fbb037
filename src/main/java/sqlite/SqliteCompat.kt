/*
 * Reports SQL execution as unsupported. isSupported always returns false and execSql always throws
 * UnsupportedOperationException, so callers have to check isSupported before calling execSql.
 */
package sqlite

import android.annotation.SuppressLint

import androidx.sqlite.db.SupportSQLiteDatabase

public object SqliteCompat {

    @JvmStatic
    public fun isSupported(database: SupportSQLiteDatabase): Boolean = false

    @JvmStatic
    public fun execSql(database: SupportSQLiteDatabase, sql: String, @SuppressLint("ArrayReturn") args: Array<Any?>?) {
        throw UnsupportedOperationException()
    }
}
