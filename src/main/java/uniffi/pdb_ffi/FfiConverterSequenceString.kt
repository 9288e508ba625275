/*
 * Serializes a list of strings as a 4-byte count followed by each string in FfiConverterString's
 * own length-prefixed UTF-8 form, so read, write and allocationSize must agree on that layout.
 */
package uniffi.pdb_ffi

import java.nio.ByteBuffer

public object FfiConverterSequenceString: FfiConverterRustBuffer<List<String>> {
    override fun read(buf: ByteBuffer): List<String> {
        val len = buf.getInt()
        return List<String>(len) {
            FfiConverterString.read(buf)
        }
    }

    override fun allocationSize(value: List<String>): ULong {
        val sizeForLength = 4UL
        // This is an upper bound, since each string is sized at 3 bytes per char plus 4; for
        // example ["ab"] gives 4 + 10 = 14.
        val sizeForItems = value.map { FfiConverterString.allocationSize(it).toULong() }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<String>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterString.write(it, buf)
        }
    }
}
