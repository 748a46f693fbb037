/*
 * Checks that SqliteCompat reports an empty anonymous database as unsupported and refuses a
 * statement on it with UnsupportedOperationException.
 */
package sqlite;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import androidx.sqlite.db.SupportSQLiteDatabase;

import org.junit.Test;

public class SqliteCompatTest {
    @Test
    public void unsupportedSoStatementsAreRefused() {
        SupportSQLiteDatabase database = new SupportSQLiteDatabase() { };
        assertFalse(SqliteCompat.isSupported(database));
        assertThrows(UnsupportedOperationException.class,
                () -> SqliteCompat.execSql(database, "DELETE FROM t", null));
    }
}
