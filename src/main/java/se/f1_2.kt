package se

import kotlinx.coroutines.Dispatchers

/** The obfuscated name of kotlinx's main dispatcher. */
object f1_2 {
    fun c() = Dispatchers.Main
}
