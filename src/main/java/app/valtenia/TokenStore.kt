package app.valtenia

import androidx.annotation.AnyThread
import app.log.LogEntry
import app.util.ThreadSafeHolder

/**
 * Keeps maps of log id tokens. Lookups and removals work on a snapshot of the stored maps.
 */
@AnyThread
class TokenStore {

    private val logIdTokens = ThreadSafeHolder<MutableMap<LogId, LogEntry>>()

    fun addTokens(logIds: MutableMap<LogId, LogEntry>) {
        logIdTokens.set(logIds)
    }

    fun findLogIdKey(logId: LogId): LogId? {
        // The list is copied while the stored value's lock is held, and the search then runs on
        // that copy.
        val tokens = synchronized(logIdTokens.get()) { ArrayList(logIdTokens.get()) }
        val tokensMap = tokens.firstOrNull { map ->
            map.containsKey(logId)
        }
        // Returns the stored key equal to logId, or null when no map holds it.
        return tokensMap?.keys?.find { it == logId }
    }

    /**
     * Removes [logId] from the first stored map that holds it.
     * If that map becomes empty, it is passed to [emptyTokenCallback] and dropped from the store.
     */
    fun removeToken(logId: LogId, emptyTokenCallback: (Map<LogId, LogEntry>) -> Unit) {
        val tokens = synchronized(logIdTokens.get()) { ArrayList(logIdTokens.get()) }
        // Only the list is copied, so remove changes the shared map itself.
        val tokensMap = tokens.firstOrNull { map ->
            map.remove(logId) != null
        }
        if (tokensMap == null) {
            return
        }
        // The callback runs before the emptied map is dropped from the store.
        if (tokensMap.isEmpty()) {
            emptyTokenCallback.invoke(tokensMap)
            logIdTokens.reset(tokensMap)
        }
    }
}
