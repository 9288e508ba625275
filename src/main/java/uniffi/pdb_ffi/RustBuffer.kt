/*
 * Mirrors a native buffer descriptor as a JNA structure whose fields are laid out as capacity,
 * len, then data, so native calls can take it by value or by reference. The companion asks the
 * native library to allocate or free buffers and checks each call's status. asByteBuffer reads the
 * bytes in place as big-endian.
 */
package uniffi.pdb_ffi

import com.sun.jna.Pointer
import com.sun.jna.Structure
import java.nio.ByteOrder

// This is a helper for safely working with byte buffers returned from the Rust code.
// A rust-owned buffer is represented by its capacity, its current length, and a
// pointer to the underlying data.

@Structure.FieldOrder("capacity", "len", "data")
open class RustBuffer : Structure() {
    @JvmField var capacity: Long = 0L
    @JvmField var len: Long = 0L
    @JvmField var data: Pointer? = null

    class ByValue : RustBuffer(), Structure.ByValue
    class ByReference : RustBuffer(), Structure.ByReference

    /**
     * Copies the three fields only, so both structs then point at the same native memory and no
     * bytes are duplicated.
     */
    internal fun setValue(other: RustBuffer) {
        capacity = other.capacity
        len = other.len
        data = other.data
    }

    companion object {
        /**
         * The status is checked before the data pointer, so a native error is raised before the
         * null check runs.
         */
        internal fun alloc(size: ULong = 0UL): RustBuffer.ByValue {
            val status = UniffiRustCallStatus()
            val buf = UniffiLib.ffi_pdb_ffi_rustbuffer_alloc(size.toLong(), status)
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
            // A null pointer with a clean status is still rejected, so callers can rely on data
            // being non-null.
            if(buf.data == null) {
                throw RuntimeException("RustBuffer.alloc() returned null data pointer (size=${size})")
            }
            return buf
        }

        /**
         * Builds a descriptor around an existing pointer without calling native code or allocating
         * anything.
         */
        internal fun create(capacity: ULong, len: ULong, data: Pointer?): RustBuffer.ByValue {
            var buf = RustBuffer.ByValue()
            buf.capacity = capacity.toLong()
            buf.len = len.toLong()
            buf.data = data
            return buf
        }

        /**
         * Passes the buffer to the native free function and raises any error that function reports
         * through the status check.
         */
        internal fun free(buf: RustBuffer.ByValue) {
            val status = UniffiRustCallStatus()
            UniffiLib.ffi_pdb_ffi_rustbuffer_free(buf, status)
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
        }
    }

    /**
     * A null data pointer yields null rather than a buffer; otherwise the view covers len bytes
     * from offset zero, with big-endian byte order.
     */
    @Suppress("TooGenericExceptionThrown")
    fun asByteBuffer() =
        this.data?.getByteBuffer(0, this.len.toLong())?.also {
            it.order(ByteOrder.BIG_ENDIAN)
        }
}
