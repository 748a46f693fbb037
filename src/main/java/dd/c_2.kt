package dd

// The obfuscated Ktor request builder name, pointed at the real Ktor API.
typealias c_2 = io.ktor.client.request.HttpRequestBuilder
