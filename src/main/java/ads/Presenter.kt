package ads

import proto.InitResponse.Region

public interface Presenter {
    public fun invoke(
        result: Outcome<Unit, Int>,
        country: Region = getDefaultCountry()
    )

    companion object CountryProvider {
        private val defaultCountry: Region = Region.US

        public fun getDefaultCountry(): Region = defaultCountry
    }
}
