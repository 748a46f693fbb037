package app.ad.select

import vast.model.MediaFile

internal class MediaFileComparator(
    private val targetFileSizeInMegabytes: Double,
    private val adDurationMillis: Long?,
    private val targetWidthPx: Int?,
    private val targetHeightPx: Int?
) : Comparator<MediaFile> {
    override fun compare(mf1: MediaFile, mf2: MediaFile): Int {
        val (g1, g2) = CandidateSorter.compareMediaFiles(
            mf1, mf2,
            targetFileSizeInMegabytes, adDurationMillis,
            targetWidthPx, targetHeightPx
        )
        // Reversed so the media file winning more of the three criteria sorts first; equal scores
        // compare as 0.
        return g2.compareTo(g1)
    }
}
