/*
 * Ranks ad candidates: resources by type, and creatives or media files by how many criteria each
 * wins against the other. For each criterion, such as area, aspect ratio or estimated file size, a
 * pairwise comparison computes a signed difference from the target for both candidates.
 * toMatchFlags turns the two differences into win flags, and the flags are counted into scores.
 * TargetSizeComparator and MediaFileComparator then put the higher score first. A missing or zero
 * dimension or target does not raise an error; it only means the side lacking it cannot win that
 * criterion.
 */
package app.ad.select

import vast.model.AdCreative
import vast.model.AdItem
import vast.model.CreativeResource
import vast.model.CreativeType
import vast.model.MediaFile
import kotlin.math.abs

object CandidateSorter {

    /**
     * Ranks creative resources by type, highest rank first: static resources,
     * then HTML resources of JS type, then other HTML resources, then video.
     */
    val rankComparator: Comparator<CreativeResource> = Comparator { resource1, resource2 ->
        fun typeRank(resource: CreativeResource): Int = when (resource) {
            is CreativeResource.Static -> 4
            is CreativeResource.Html ->
                if (resource.content.creativeType == CreativeType.JS) 3 else 2
            is CreativeResource.Video -> 1
        }
        // Arguments are reversed so that a higher rank sorts earlier; Static (4) against Video (1)
        // gives 1.compareTo(4) = -1, so Static comes first.
        typeRank(resource2).compareTo(typeRank(resource1))
    }

    /**
     * Orders ad items by their resource alone, using the same type ranking.
     */
    val itemComparator: Comparator<AdItem> = Comparator { item1, item2 ->
        rankComparator.compare(item1.resource, item2.resource)
    }

    /**
     * Puts the creative that wins more of the area, aspect and playability criteria first; null
     * targets mean neither side can win the two size criteria.
     */
    fun createSizeComparator(
        targetWidthPx: Int?,
        targetHeightPx: Int?
    ): Comparator<AdCreative> =
        TargetSizeComparator(targetWidthPx, targetHeightPx)

    /**
     * The media file counterpart scores area, aspect and estimated file size; without
     * adDurationMillis, neither file can win the file size criterion.
     */
    fun createMediaFileComparator(
        targetFileSizeInMegabytes: Double,
        adDurationMillis: Long?,
        targetWidthPx: Int?,
        targetHeightPx: Int?
    ): Comparator<MediaFile> =
        MediaFileComparator(targetFileSizeInMegabytes, adDurationMillis, targetWidthPx, targetHeightPx)

    // ---- Shared comparison logic ----

    private fun areaDiff(
        widthPx: Int?, heightPx: Int?,
        targetWidthPx: Int?, targetHeightPx: Int?
    ): Double? =
        if (widthPx == null || heightPx == null || widthPx == 0 || heightPx == 0 ||
            targetWidthPx == null || targetHeightPx == null || targetWidthPx == 0 || targetHeightPx == 0
        ) {
            // A missing or zero width or height on either side yields null, so that side cannot
            // win this criterion.
            null
        } else {
            // The difference is signed and in square pixels, with products computed as Double so
            // they cannot overflow Int: 320x50 against a 300x250 target gives 16000 - 75000 =
            // -59000.
            widthPx.toDouble() * heightPx - targetWidthPx.toDouble() * targetHeightPx
        }

    private fun aspectDiff(
        widthPx: Int?, heightPx: Int?,
        targetWidthPx: Int?, targetHeightPx: Int?
    ): Double? =
        if (widthPx == null || heightPx == null || widthPx == 0 || heightPx == 0 ||
            targetWidthPx == null || targetHeightPx == null || targetWidthPx == 0 || targetHeightPx == 0
        ) {
            null
        } else {
            // The zero checks above keep both divisions defined; 320x50 against 300x250 gives 6.4
            // - 1.2 = 5.2.
            widthPx.toDouble() / heightPx - targetWidthPx.toDouble() / targetHeightPx
        }

    private fun fileSizeDiff(
        mf: MediaFile,
        targetFileSizeInMegabytes: Double,
        adDurationMillis: Long?
    ): Double? {
        val size = bitrateEstimate(mf, adDurationMillis) ?: return null
        return size - targetFileSizeInMegabytes
    }

    /**
     * No duration means no estimate. The stated bitrate is used first, else the midpoint of min
     * and max (800 and 1200 give 1000.0), else null. The result is bitrate / 8192 times seconds,
     * so 1000 over 15000 ms gives about 1.83.
     */
    private fun bitrateEstimate(mf: MediaFile, adDurationMillis: Long?): Double? {
        if (adDurationMillis == null) return null

        val bitrate = mf.bitrate
        val minB = mf.minBitrate
        val maxB = mf.maxBitrate

        val estimate = bitrate?.toDouble() ?: (if (minB != null && maxB != null) (minB + maxB) / 2.0 else null)

        return if (estimate != null) (estimate / 8192 * (adDurationMillis / 1000.0)) else null
    }

    /**
     * The smaller absolute difference wins, and identical values both win. A null side never wins,
     * while a non-null side beats a null one; two nulls give (false, false).
     */
    private fun toMatchFlags(diff1: Double?, diff2: Double?): Pair<Boolean, Boolean> {
        if (diff1 == null || diff2 == null) {
            return Pair(diff1 != null, diff2 != null)
        }
        return when {
            diff1 == diff2 -> Pair(true, true)
            // With equal magnitude but opposite signs, the negative side wins: -100 against 100
            // gives (true, false), so falling short of the target beats exceeding it by as much.
            abs(diff1) == abs(diff2) -> Pair(diff1 < 0, diff2 < 0)
            abs(diff1) < abs(diff2) -> Pair(true, false)
            else -> Pair(false, true)
        }
    }

    // --- Per-criterion flag extractors ---

    private fun entryAreaFlags(c1: AdCreative, c2: AdCreative, w: Int?, h: Int?): Pair<Boolean, Boolean> =
        toMatchFlags(
            areaDiff(c1.widthPx, c1.heightPx, w, h),
            areaDiff(c2.widthPx, c2.heightPx, w, h)
        )

    private fun mediaAreaFlags(mf1: MediaFile, mf2: MediaFile, w: Int?, h: Int?): Pair<Boolean, Boolean> =
        toMatchFlags(
            areaDiff(mf1.widthPx, mf1.heightPx, w, h),
            areaDiff(mf2.widthPx, mf2.heightPx, w, h)
        )

    private fun entryAspectFlags(c1: AdCreative, c2: AdCreative, w: Int?, h: Int?): Pair<Boolean, Boolean> =
        toMatchFlags(
            aspectDiff(c1.widthPx, c1.heightPx, w, h),
            aspectDiff(c2.widthPx, c2.heightPx, w, h)
        )

    private fun mediaAspectFlags(mf1: MediaFile, mf2: MediaFile, w: Int?, h: Int?): Pair<Boolean, Boolean> =
        toMatchFlags(
            aspectDiff(mf1.widthPx, mf1.heightPx, w, h),
            aspectDiff(mf2.widthPx, mf2.heightPx, w, h)
        )

    /**
     * No target is involved here: each creative wins if any of its resources is HTML, so both can
     * win or both can lose.
     */
    private fun playableFlags(c1: AdCreative, c2: AdCreative): Pair<Boolean, Boolean> =
        Pair(c1.resources.any(CandidateFilter.filter), c2.resources.any(CandidateFilter.filter))

    private fun fileSizeFlags(
        mf1: MediaFile, mf2: MediaFile,
        targetFileSizeInMegabytes: Double,
        adDurationMillis: Long?
    ): Pair<Boolean, Boolean> =
        toMatchFlags(
            fileSizeDiff(mf1, targetFileSizeInMegabytes, adDurationMillis),
            fileSizeDiff(mf2, targetFileSizeInMegabytes, adDurationMillis)
        )

    // --- Scoring: counts the criteria each candidate wins ---

    internal fun compareEntries(
        c1: AdCreative, c2: AdCreative,
        targetWidthPx: Int?, targetHeightPx: Int?
    ): Pair<Int, Int> {
        // There are three criteria, so each score is 0 to 3. Both sides can win the same
        // criterion, and equal scores make the comparator return 0.
        val scores = listOf(
            entryAreaFlags(c1, c2, targetWidthPx, targetHeightPx),
            entryAspectFlags(c1, c2, targetWidthPx, targetHeightPx),
            playableFlags(c1, c2)
        )
        // Counts the criteria each side won, for example (2, 1) when the first creative wins area
        // and playability and the second wins only aspect.
        return Pair(scores.count { it.first }, scores.count { it.second })
    }

    internal fun compareMediaFiles(
        mf1: MediaFile, mf2: MediaFile,
        targetFileSizeInMegabytes: Double, adDurationMillis: Long?,
        targetWidthPx: Int?, targetHeightPx: Int?
    ): Pair<Int, Int> {
        // Scores are counted the same way as in compareEntries, with file size taking the place of
        // playability.
        val scores = listOf(
            mediaAreaFlags(mf1, mf2, targetWidthPx, targetHeightPx),
            mediaAspectFlags(mf1, mf2, targetWidthPx, targetHeightPx),
            fileSizeFlags(mf1, mf2, targetFileSizeInMegabytes, adDurationMillis)
        )
        return Pair(scores.count { it.first }, scores.count { it.second })
    }

}
