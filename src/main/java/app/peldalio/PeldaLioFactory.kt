package app.peldalio

import coroutines.CoroutineDispatchers
import coroutines.CoroutineScope
import coroutines.createScope
import settings.PeldaLioDao
import settings.PeldaLioDatabase

internal object PeldaLioFactory {
    /**
     * One background scope is shared by every PeldaLioImpl for its count writes.
     */
    val scope: CoroutineScope = createScope(CoroutineDispatchers.background)

    /**
     * The DAO defaults to the database singleton; callers may pass their own.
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
