/*
 * Passes a BridgeNode across the boundary as a 64-bit handle: lift and read wrap a handle, while
 * lower and write send a cloned one.
 */
package uniffi.pdb_ffi

import java.nio.ByteBuffer

public object FfiConverterTypeBridgeNode: FfiConverter<BridgeNode, Long> {
    override fun lift(value: Long): BridgeNode {
        return BridgeNode(UniffiWithHandle, value)
    }

    override fun read(buf: ByteBuffer): BridgeNode {
        return BridgeNode(UniffiWithHandle, buf.getLong())
    }

    override fun lower(value: BridgeNode): Long {
        return value.uniffiCloneHandle()
    }

    /**
     * This is always 8 bytes, the size of the Long handle that write puts.
     */
    override fun allocationSize(value: BridgeNode) = 8UL

    override fun write(value: BridgeNode, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
