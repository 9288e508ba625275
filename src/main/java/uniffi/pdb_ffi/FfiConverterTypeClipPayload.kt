/*
 * Converts a ClipPayload to and from a byte buffer as text, html, png, then the sensitive flag;
 * write emits the fields in the order read consumes them, and allocationSize sums the four field
 * sizes.
 */
package uniffi.pdb_ffi

import java.nio.ByteBuffer

public object FfiConverterTypeClipPayload: FfiConverterRustBuffer<ClipPayload> {
            override fun read(buf: ByteBuffer): ClipPayload {
        // The two optional strings use the same converter, so only their position tells text from
        // html.
        return ClipPayload(
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalByteArray.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    override fun allocationSize(value: ClipPayload) = (
            FfiConverterOptionalString.allocationSize(value.`text`) +
            FfiConverterOptionalString.allocationSize(value.`html`) +
            FfiConverterOptionalByteArray.allocationSize(value.`png`) +
            FfiConverterBoolean.allocationSize(value.`sensitive`)
    )

    override fun write(value: ClipPayload, buf: ByteBuffer) {
            FfiConverterOptionalString.write(value.`text`, buf)
            FfiConverterOptionalString.write(value.`html`, buf)
            FfiConverterOptionalByteArray.write(value.`png`, buf)
            FfiConverterBoolean.write(value.`sensitive`, buf)
    }
}
