/*
 * Declares a suspending parse from an ad markup string to AdData, which may be null.
 */
package app.ad.select

import ad.data.AdData

interface AdmParser {
    suspend fun parseAdm(adm: String): AdData?
}
