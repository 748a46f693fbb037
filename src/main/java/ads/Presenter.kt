/*
 * Defines how a result is shown, where the result is either empty or carries an optional int. The
 * region defaults to US through the companion's getDefaultCountry.
 */
package ads

import config.SdkRegions.Region

public interface Presenter {
    public fun show(
        result: Result<Unit, Int?>,
        country: Region = getDefaultCountry()
    )

    companion object CountryProvider {
        private val defaultCountry: Region = Region.US

        public fun getDefaultCountry(): Region = defaultCountry
    }
}
