/*
 * Counts ads per placement over a day window and an hour window, and turns those counts into a
 * remaining-ads figure. getRemainingAds reads the stored record through getPeldaLio, which zeroes
 * any expired window, and then subtracts the counts from the caps. incrementUsedAdCount stamps the
 * current time and writes through the DAO on the shared IO scope. The record's dayCap and hourCap
 * fields hold used counts, not limits.
 */
package app.peldalio

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.TimeProvider
import kotlinx.coroutines.withContext
import settings.PeldaLioDao
import settings.PeldaLioRecord

/**
 * Window lengths in milliseconds: 24 hours and 1 hour.
 */
private const val aDay = 86_400_000L
private const val anHour = 3_600_000L

internal class PeldaLioImpl(
    private val placementId: String,
    private val dayCap: Int?,
    private val hourCap: Int?,
    private val peldaLioDao: PeldaLioDao,
) : PeldaLio {
    override suspend fun getRemainingAds(): Int? {
        val peldaLio = getPeldaLio()

        // Example: a day cap of 5 with 7 used gives 0, never a negative value. A null cap yields 0
        // here, but the when below then ignores it.
        val remainingPerDay = ((dayCap ?: 0) - peldaLio.dayCap).coerceAtLeast(0)
        val remainingPerHour = ((hourCap ?: 0) - peldaLio.hourCap).coerceAtLeast(0)

        return when {
            hourCap != null && dayCap != null -> minOf(remainingPerDay, remainingPerHour)
            dayCap != null -> remainingPerDay
            hourCap != null -> remainingPerHour
            else -> null
        }
    }

    override suspend fun incrementUsedAdCount() {
        // The write runs in the shared scope's context, and the caller suspends until it finishes.
        withContext(PeldaLioFactory.scope.coroutineContext) {
            peldaLioDao.incrementAdCount(placementId, TimeProvider.currentTimeMillis())
        }
    }

    @Suppress("NestedBlockDepth")
    private suspend fun getPeldaLio(): PeldaLioRecord {
        // With no stored row, a fresh record with the default counts is returned.
        val item = peldaLioDao.findPeldaLio(placementId) ?: return PeldaLioRecord(
            placementId = placementId
        )

        val now = TimeProvider.currentTimeMillis()
        var dayCount = item.dayCap
        var dayTs: Long? = item.dayTs
        var hourCount = item.hourCap
        var hourTs: Long? = item.hourTs

        // A counter is reset once its window has passed or its timestamp lies in the future
        dayTs.let {
            if (it != null) {
                val timeDiff = now - it
                // Example: a dayTs 25 hours old gives aDay minus timeDiff below 0, so the count
                // resets. The reset exists only in the returned copy and is not stored.
                if (it > now || aDay - timeDiff <= 0) {
                    dayCount = 0
                    dayTs = null
                }
            }
        }

        hourTs.let {
            if (it != null) {
                val timeDiff = now - it
                if (it > now || anHour - timeDiff <= 0) {
                    hourCount = 0
                    hourTs = null
                }
            }
        }
        return PeldaLioRecord(
            placementId = placementId,
            dayCap = dayCount,
            dayTs = dayTs,
            hourCap = hourCount,
            hourTs = hourTs
        )
    }
}
