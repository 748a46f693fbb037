/*
 * Orders media files so the one winning more area, aspect and file size criteria comes first,
 * delegating scoring to CandidateSorter.compareMediaFiles.
 */
package app.ad.select

import vast.model.MediaFile

internal class MediaFileComparator(
    private val targetFileSizeInMegabytes: Double,
    private val adDurationMillis: Long?,
    private val targetWidthPx: Int?,
    private val targetHeightPx: Int?
) : Comparator<MediaFile> {
    override fun compare(mf1: MediaFile, mf2: MediaFile): Int {
        val (score1, score2) = CandidateSorter.compareMediaFiles(
            mf1, mf2,
            targetFileSizeInMegabytes, adDurationMillis,
            targetWidthPx, targetHeightPx
        )
        // Reversed so the higher score sorts earlier; equal scores return 0.
        return score2.compareTo(score1)
    }
}
