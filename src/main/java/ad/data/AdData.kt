/*
 * Lets ad.data code use ads.AdData under the name AdData.
 */
package ad.data

typealias AdData = ads.AdData
