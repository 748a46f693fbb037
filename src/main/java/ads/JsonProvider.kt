/*
 * Lazily creates one shared Json instance when getInstance is first called, with settings applied
 * by JsonConfigurer.
 */
package ads

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder

internal object JsonProvider {
    fun getInstance() = instance.value

    /**
     * Private variable to manage this singleton instance
     */
    private val instance: Lazy<Json> = lazy(JsonFactory)

    private object JsonFactory : () -> Json {
        override fun invoke(): Json {
            return Json { JsonConfigurer.configure(this) }
        }

        private object JsonConfigurer {
            @Suppress("MemberVisibilityCanBePrivate")
            fun configure(builder: JsonBuilder) {
                // Keys with no matching property are skipped instead of failing decoding.
                builder.ignoreUnknownKeys = true
                // Lenient mode accepts looser JSON input, such as unquoted strings.
                builder.isLenient = true
            }
        }
    }
}
