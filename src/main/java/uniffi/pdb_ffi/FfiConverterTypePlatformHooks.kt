/*
 * Passes PlatformHooks across the boundary as a single Long handle: lower either clones a
 * PlatformHooksImpl's handle or stores any other implementation in handleMap, and lift maps the
 * handle back. read and write only move that Long.
 */
package uniffi.pdb_ffi

import java.nio.ByteBuffer

public object FfiConverterTypePlatformHooks: FfiConverter<PlatformHooks, Long> {
    internal val handleMap = UniffiHandleMap<PlatformHooks>()

    override fun lower(value: PlatformHooks): Long {
        if (value is PlatformHooksImpl) {
            return value.uniffiCloneHandle()
        } else {
            return handleMap.insert(value)
        }
    }

    // Even handles belong to Rust-side objects, odd ones to the local handle map.
    override fun lift(value: Long): PlatformHooks {
        return if (value.rem(2L) == 0L) {
            PlatformHooksImpl(UniffiWithHandle, value)
        } else {
            // remove drops the entry, so an odd handle can be lifted only once; -3 also lands
            // here, since its rem is -1.
            handleMap.remove(value)
        }
    }

    override fun read(buf: ByteBuffer): PlatformHooks {
        return lift(buf.getLong())
    }

    override fun allocationSize(value: PlatformHooks) = 8UL

    override fun write(value: PlatformHooks, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
