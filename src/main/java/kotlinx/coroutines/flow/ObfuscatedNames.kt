package kotlinx.coroutines.flow

// The obfuscated kotlinx names, pointed at the real kotlinx types.
typealias j0_2<T> = StateFlow<T>
typealias g_2<T> = SharedFlow<T>
