package vc

// The obfuscated Ktor client names, pointed at the real Ktor API.
typealias a_2 = io.ktor.client.HttpClient
typealias b_2<T> = io.ktor.client.HttpClientConfig<T>
