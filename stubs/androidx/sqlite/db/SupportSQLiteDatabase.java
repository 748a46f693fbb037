package androidx.sqlite.db;

/**
 * Stand-in for androidx.sqlite's SupportSQLiteDatabase (not served): only the type, as
 * sqlite.SqliteCompat calls none of its members.
 */
public interface SupportSQLiteDatabase {
}
