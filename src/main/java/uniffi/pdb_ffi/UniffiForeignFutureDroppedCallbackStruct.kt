/*
 * Pairs a handle with an optional callback in a JNA structure laid out as handle, then free.
 * UniffiByValue passes it by value, and uniffiSetValue copies both fields from another instance.
 */
package uniffi.pdb_ffi

import com.sun.jna.Structure

// JNA structure for a foreign future dropped callback
@Structure.FieldOrder("handle", "free")
open class UniffiForeignFutureDroppedCallbackStruct(
    @JvmField var handle: Long = 0.toLong(),
    @JvmField var free: UniffiForeignFutureDroppedCallback? = null,
) : Structure() {
    class UniffiByValue(
        handle: Long = 0.toLong(),
        free: UniffiForeignFutureDroppedCallback? = null,
    ): UniffiForeignFutureDroppedCallbackStruct(handle, free), Structure.ByValue

   internal fun uniffiSetValue(other: UniffiForeignFutureDroppedCallbackStruct) {
        handle = other.handle
        free = other.free
    }
}
