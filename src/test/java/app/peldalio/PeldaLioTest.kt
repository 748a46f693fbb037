/*
 * Checks PeldaLio's ad cap, which allows the smaller of the hourly and daily remaining counts and
 * reopens each window once its full length has passed. Time moves forward through
 * SystemClock.setCurrentTimeMillis, relative to TimeProvider.currentTimeMillis.
 */
package app.peldalio

import android.os.SystemClock
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.TimeProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import settings.PeldaLioDatabase

private const val HOUR = 3_600_000L

@RunWith(RobolectricTestRunner::class)
class PeldaLioTest {
    private fun later(ms: Long) = SystemClock.setCurrentTimeMillis(TimeProvider.currentTimeMillis() + ms)

    @Test
    fun capsAdsByTheTighterWindowAndStartsWindowsAgain() = runBlocking {
        // The hour cap of 2 binds first and drops to 0 after two ads. An hour later the hour
        // resets but the day has 1 of 3 left, giving 1, then 0 after the third ad. 23 more hours
        // end the day as well, giving min(2, 3) = 2.
        val cap = PeldaLioFactory.createPeldaLio("p", dayCap = 3, hourCap = 2)
        assertEquals(2, cap.getRemainingAds())
        cap.incrementUsedAdCount()
        cap.incrementUsedAdCount()
        assertEquals(0, cap.getRemainingAds())
        later(HOUR)
        assertEquals(1, cap.getRemainingAds())
        cap.incrementUsedAdCount()
        assertEquals(0, cap.getRemainingAds())
        later(23 * HOUR)
        assertEquals(2, cap.getRemainingAds())
        cap.incrementUsedAdCount()
        assertEquals(1, cap.getRemainingAds())
    }

    @Test
    fun aWindowEndsAtItsFullLengthAndOneStartingLaterCountsAsEnded() = runBlocking {
        val cap = PeldaLioFactory.createPeldaLio("q", dayCap = null, hourCap = 1)
        cap.incrementUsedAdCount()
        // At HOUR - 1 ms the ad still counts; one more millisecond reaches the full hour and the
        // window ends.
        later(HOUR - 1)
        assertEquals(0, cap.getRemainingAds())
        later(1)
        assertEquals(1, cap.getRemainingAds())
        // A count written straight through the DAO with a timestamp an hour ahead is treated as a
        // window that has ended, so 1 remains.
        PeldaLioDatabase.getInstance().peldaLioDao().incrementAdCount("q", TimeProvider.currentTimeMillis() + HOUR)
        assertEquals(1, cap.getRemainingAds())
        // With neither cap set there is no limit, and it is reported as null.
        assertNull(PeldaLioFactory.createPeldaLio("r", null, null).getRemainingAds())
    }
}
