/*
 * Creates PeldaLio counters for one placement. When no DAO is passed, the shared database
 * instance's DAO is used. A null cap leaves that window out of the remaining count, and two null
 * caps mean no limit at all.
 */
package app.peldalio

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import settings.PeldaLioDao
import settings.PeldaLioDatabase

internal object PeldaLioFactory {
    /**
     * One background scope is shared by every PeldaLioImpl for its count writes.
     */
    val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * The default DAO argument is evaluated on each call that omits it.
     */
    @JvmStatic
    fun createPeldaLio(
        placementId: String,
        dayCap: Int?,
        hourCap: Int?,
        peldaLioDao: PeldaLioDao = PeldaLioDatabase.getInstance().peldaLioDao(),
    ): PeldaLio = PeldaLioImpl(
        placementId = placementId,
        dayCap = dayCap,
        hourCap = hourCap,
        peldaLioDao = peldaLioDao,
    )
}
