/*
 * Serializes a list of NearbyDevice as a 4-byte count followed by each element in
 * FfiConverterTypeNearbyDevice's format, consumed in the same order on read.
 */
package uniffi.pdb_ffi

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeNearbyDevice: FfiConverterRustBuffer<List<NearbyDevice>> {
    override fun read(buf: ByteBuffer): List<NearbyDevice> {
        val len = buf.getInt()
        return List<NearbyDevice>(len) {
            FfiConverterTypeNearbyDevice.read(buf)
        }
    }

    override fun allocationSize(value: List<NearbyDevice>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeNearbyDevice.allocationSize(it).toULong() }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<NearbyDevice>, buf: ByteBuffer) {
        // The count goes first so read knows how many elements to consume, and allocationSize
        // reserves those 4 bytes as sizeForLength.
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeNearbyDevice.write(it, buf)
        }
    }
}
