/*
 * Serializes a list of Device as a 4-byte element count followed by each element written by
 * FfiConverterTypeDevice, and reads them back in that same order.
 */
package uniffi.pdb_ffi

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeDevice: FfiConverterRustBuffer<List<Device>> {
    override fun read(buf: ByteBuffer): List<Device> {
        val len = buf.getInt()
        // Reads exactly len elements, each read advancing buf; a negative count from a corrupt
        // buffer makes List throw.
        return List<Device>(len) {
            FfiConverterTypeDevice.read(buf)
        }
    }

    override fun allocationSize(value: List<Device>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeDevice.allocationSize(it).toULong() }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<Device>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeDevice.write(it, buf)
        }
    }
}
