/*
 * Checks the orderings CandidateSorter offers for picking ad assets. rankComparator puts resource
 * kinds in a fixed order, and a creative's resource follows it. The size comparator puts the
 * companion nearest a target size first and prefers an HTML resource at equal size. The media file
 * comparator separates files of equal dimensions by bitrate-based size, but only when a duration
 * is given.
 */
package vast

import app.ad.select.CandidateSorter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import vast.model.AdCreative
import vast.model.Asset
import vast.model.Content
import vast.model.CreativeResource
import vast.model.CreativeType
import vast.model.MediaFile

class CandidateSorterTest {
    private val image = CreativeResource.Static(Asset("end.png", CreativeType.Image))
    private val script = CreativeResource.Html(Content("<script src=\"end.js\"></script>", CreativeType.JS))
    private val html = CreativeResource.Html(Content("<p>end</p>", CreativeType.Html))
    private val video = CreativeResource.Video("end.mp4")

    /**
     * Keeps the resources in the given order; the three nulls fill the remaining constructor
     * parameters.
     */
    private fun creative(width: Int, height: Int, vararg resources: CreativeResource) =
        AdCreative(width, height, resources.toList(), null, null, null)

    @Test
    fun resourcesRankStaticThenScriptThenHtmlThenVideo() {
        // The input is the reverse of the expected order, so the result comes from the sort and
        // not from the input order.
        assertEquals(listOf(image, script, html, video), listOf(video, html, script, image).sortedWith(CandidateSorter.rankComparator))
        // The static image is chosen even though it is listed after the HTML resource.
        assertSame(image, creative(320, 480, html, image).resource)
    }

    @Test
    fun theCompanionNearestTheTargetSizeAndPlayableSortsFirst() {
        val big = creative(640, 960, image)
        val fit = creative(300, 250, image)
        // 300 by 250 matches the target exactly, so it comes before 640 by 960.
        assertEquals(listOf(fit, big), listOf(big, fit).sortedWith(CandidateSorter.createSizeComparator(300, 250)))
        // same size: the one with an HTML resource wins
        val playable = creative(640, 960, html)
        // big and playable differ only in resource kind.
        assertEquals(listOf(playable, big), listOf(big, playable).sortedWith(CandidateSorter.createSizeComparator(300, 250)))
    }

    @Test
    fun aMediaFileWithOnlyMinAndMaxBitrateIsSizedByTheirMean() {
        val declared = MediaFile("declared.mp4", 640, 360, 1500, null, null) // 2.75 MB in 15 s
        val ranged = MediaFile("ranged.mp4", 640, 360, null, 1000, 1200) // mean 1100 kbit/s: 2.01 MB
        val comparator = CandidateSorter.createMediaFileComparator(2.0, 15_000, 640, 360)
        // Both files have the 640 by 360 target size, so only the bitrate-based size separates
        // them, and ranged comes first.
        assertEquals(listOf(ranged, declared), listOf(declared, ranged).sortedWith(comparator))
        // without a duration the size decides nothing
        assertEquals(0, CandidateSorter.createMediaFileComparator(2.0, null, 640, 360).compare(declared, ranged))
    }
}
