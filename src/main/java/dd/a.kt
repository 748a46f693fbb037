package dd

import io.ktor.client.request.headers
import io.ktor.http.HeadersBuilder

// Ktor's headers {} and its append, under the obfuscated names: a { f(name, value) }.
fun c_2.a(block: HeadersBuilder.() -> Unit) = headers(block)

fun HeadersBuilder.f(name: String, value: String) = append(name, value)
