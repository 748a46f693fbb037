/*
 * Stores per-placement ad counts in SQLite and moves their day and hour windows along:
 * findPeldaLio reads a row, and incrementAdCount reads and rewrites it in one transaction. Both
 * switch to Dispatchers.IO, so callers can suspend from any thread. getInstance keeps one helper
 * and builds a new one when updateContext returns a different context object.
 */
package settings

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.http.updateContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 24 × 60 × 60 × 1000 milliseconds.
 */
private const val aDay = 86_400_000L
/**
 * 60 × 60 × 1000 milliseconds.
 */
private const val anHour = 3_600_000L

/**
 * One placement's ad counts: the "cap" fields hold the ads used in the day and hour windows that
 * started at dayTs and hourTs.
 */
data class PeldaLioRecord(
    val placementId: String,
    val dayCap: Int = 0,
    val dayTs: Long? = null,
    val hourCap: Int = 0,
    val hourTs: Long? = null,
)

interface PeldaLioDao {
    suspend fun findPeldaLio(placementId: String): PeldaLioRecord?

    /**
     * Counts one more ad at nowMs; a window that has passed (or lies in the future) starts again
     * at nowMs.
     */
    suspend fun incrementAdCount(placementId: String, nowMs: Long)
}

/**
 * The ad counts, in the app's SQLite database "peldalio.db"; one per application.
 */
class PeldaLioDatabase private constructor(private val context: Context) :
    SQLiteOpenHelper(context, "peldalio.db", null, 1) {

    /**
     * placement_id is the primary key, so each placement has at most one row, which the REPLACE
     * write in incrementAdCount relies on.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE peldalio (placement_id TEXT PRIMARY KEY NOT NULL, day_cap INTEGER NOT NULL," +
                " day_ts INTEGER, hour_cap INTEGER NOT NULL, hour_ts INTEGER)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    private val dao = object : PeldaLioDao {
        override suspend fun findPeldaLio(placementId: String) = withContext(Dispatchers.IO) {
            find(readableDatabase, placementId)
        }

        override suspend fun incrementAdCount(placementId: String, nowMs: Long) = withContext(Dispatchers.IO) {
            val db = writableDatabase
            // The transaction is exclusive, so a second increment through this helper waits, and
            // two callers can't both read the same old count.
            db.beginTransaction()
            try {
                val old = find(db, placementId)
                // E.g. with dayTs 1_000, nowMs 86_400_999 is still open (difference 86_399_999).
                // nowMs 86_401_000 closes it, and the count restarts at 1 with dayTs set to nowMs.
                // A null timestamp, or one after nowMs, also restarts the count.
                val dayOpen = old?.dayTs?.let { it <= nowMs && nowMs - it < aDay } == true
                val hourOpen = old?.hourTs?.let { it <= nowMs && nowMs - it < anHour } == true
                val values = ContentValues().apply {
                    put("placement_id", placementId)
                    // old is non-null here, since dayOpen is only true when old.dayTs exists.
                    put("day_cap", if (dayOpen) old!!.dayCap + 1 else 1)
                    put("day_ts", if (dayOpen) old!!.dayTs else nowMs)
                    put("hour_cap", if (hourOpen) old!!.hourCap + 1 else 1)
                    put("hour_ts", if (hourOpen) old!!.hourTs else nowMs)
                }
                db.insertWithOnConflict("peldalio", null, values, SQLiteDatabase.CONFLICT_REPLACE)
                db.setTransactionSuccessful()
            } finally {
                // Without setTransactionSuccessful, as when something throws, endTransaction rolls
                // the write back.
                db.endTransaction()
            }
        }

        private fun find(db: SQLiteDatabase, placementId: String): PeldaLioRecord? = db.rawQuery(
            "SELECT day_cap, day_ts, hour_cap, hour_ts FROM peldalio WHERE placement_id = ?",
            arrayOf(placementId)
        ).use { c ->
            if (!c.moveToFirst()) null else PeldaLioRecord(
                placementId,
                c.getInt(0),
                if (c.isNull(1)) null else c.getLong(1),
                c.getInt(2),
                if (c.isNull(3)) null else c.getLong(3),
            )
        }
    }

    fun peldaLioDao(): PeldaLioDao = dao

    companion object {
        private var instance: PeldaLioDatabase? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): PeldaLioDatabase {
            val context = updateContext()
            return instance?.takeIf { it.context === context } ?: PeldaLioDatabase(context).also { instance = it }
        }
    }
}
