package uniffi.pdb_ffi

import java.nio.ByteBuffer
import java.nio.CharBuffer
import java.nio.charset.CodingErrorAction

public object FfiConverterString: FfiConverter<String, RustBuffer.ByValue> {
    // Note: we don't inherit from FfiConverterRustBuffer, because we use a
    // special encoding when lowering/lifting.  We can use `RustBuffer.len` to
    // store our length and avoid writing it out to the buffer.
    override fun lift(value: RustBuffer.ByValue): String {
        try {
            // The byte count comes from the buffer's len, so no prefix is read here.
            val byteArr = ByteArray(value.len.toInt())
            value.asByteBuffer()!!.get(byteArr)
            return byteArr.toString(Charsets.UTF_8)
        } finally {
            // The buffer is freed even when decoding throws, since lift consumes it.
            RustBuffer.free(value)
        }
    }

    override fun read(buf: ByteBuffer): String {
        val len = buf.getInt()
        val byteArr = ByteArray(len)
        buf.get(byteArr)
        return byteArr.toString(Charsets.UTF_8)
    }

    fun toUtf8(value: String): ByteBuffer {
        // Report invalid UTF-16 (lone surrogates) instead of replacing it.
        return Charsets.UTF_8.newEncoder().run {
            // Encoding throws a CharacterCodingException on malformed input.
            onMalformedInput(CodingErrorAction.REPORT)
            encode(CharBuffer.wrap(value))
        }
    }

    override fun lower(value: String): RustBuffer.ByValue {
        val byteBuf = toUtf8(value)
        // limit is the encoded byte count, e.g. "é" needs 2 bytes.
        val rbuf = RustBuffer.alloc(byteBuf.limit().toULong())
        rbuf.asByteBuffer()!!.put(byteBuf)
        return rbuf
    }

    // We aren't sure exactly how many bytes our string will be once it's UTF-8
    // encoded.  Allocate 3 bytes per character plus 4 bytes for the length field.
    override fun allocationSize(value: String): ULong {
        val MAX_BYTES_PER_CHAR = 3UL
        // Example: "abc" reserves 3*3+4 = 13 bytes.
        return MAX_BYTES_PER_CHAR * value.length.toULong() + 4UL
    }

    override fun write(value: String, buf: ByteBuffer) {
        val byteBuf = toUtf8(value)
        // The prefix is the UTF-8 byte count, not the character count.
        buf.putInt(byteBuf.limit())
        buf.put(byteBuf)
    }
}
