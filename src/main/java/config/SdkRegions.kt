package config

/**
 * The regions the SDK serves; the init response names one, and the init ping goes to its host.
 */
object SdkRegions {
    /**
     * The region the init response names; a built response defaults to US.
     */
    enum class Region { US, EU, ASIA, INDIA }
}
