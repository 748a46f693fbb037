/*
 * Checks that TokenStore searches every map added to it for a LogId key. removeToken hands a map
 * to its callback once that map is empty, and the other maps keep their remaining tokens.
 */
package app.valtenia

import app.log.LogEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class TokenStoreTest {
    @Test
    fun findsAndRemovesTokensAcrossMapsAndDropsEmptiedMaps() {
        val store = TokenStore()
        val a = LogId("a")
        val b = LogId("b")
        store.addTokens(mutableMapOf(a to LogEntry("first")))
        store.addTokens(mutableMapOf(b to LogEntry("second"), LogId("c") to LogEntry("third")))
        assertEquals(a, store.findLogIdKey(LogId("a")))
        val emptied = mutableListOf<Map<LogId, LogEntry>>()
        store.removeToken(a) { emptied += it }
        store.removeToken(b) { emptied += it }
        // Only the one-entry map becomes empty; removing b leaves c in its map, so the callback
        // runs once.
        assertEquals(listOf(emptyMap<LogId, LogEntry>()), emptied)
        assertNull(store.findLogIdKey(a))
        assertEquals(LogId("c"), store.findLogIdKey(LogId("c")))
    }
}
