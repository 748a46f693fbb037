/*
 * Orders creatives by CandidateSorter.compareEntries scores against the stored target size, higher
 * score first, with equal scores returning 0.
 */
package app.ad.select

import vast.model.AdCreative

internal class TargetSizeComparator(
    private val targetWidthPx: Int?,
    private val targetHeightPx: Int?
) : Comparator<AdCreative> {
    override fun compare(c1: AdCreative, c2: AdCreative): Int {
        val (score1, score2) = CandidateSorter.compareEntries(c1, c2, targetWidthPx, targetHeightPx)
        return score2.compareTo(score1)
    }
}
