/*
 * Prints what SqliteCompat.isSupported says of a SupportSQLiteDatabase with an empty anonymous
 * body. It then calls execSql with one bound argument and prints the UnsupportedOperationException
 * if one is thrown.
 */
package examples;

import androidx.sqlite.db.SupportSQLiteDatabase;

import sqlite.SqliteCompat;

/** sqlite.SqliteCompat: support is off, so a statement is refused. */
public class SqliteCompatExample {
    public static void main(String[] args) {
        SupportSQLiteDatabase database = new SupportSQLiteDatabase() { };
        System.out.println("isSupported: " + SqliteCompat.isSupported(database));
        try {
            SqliteCompat.execSql(database, "DELETE FROM t WHERE id = ?", new Object[] {1});
        } catch (UnsupportedOperationException e) {
            System.out.println("execSql: " + e);
        }
    }
}
