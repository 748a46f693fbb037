/*
 * Defines how an app key becomes a Result holding either an InitResponse or a String.
 */
package ads

import proto.InitResponse

public interface InitFetcher {
    public suspend fun fetchConfig(appKey: String): Result<InitResponse, String>
}
