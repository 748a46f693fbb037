/*
 * Accepts only HTML creative resources; CandidateSorter uses it to judge whether a creative is
 * playable.
 */
package app.ad.select

import vast.model.CreativeResource

internal object CandidateFilter {
    val filter: (CreativeResource) -> Boolean = { it is CreativeResource.Html }
}
