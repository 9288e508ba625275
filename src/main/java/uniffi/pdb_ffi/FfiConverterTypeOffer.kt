/*
 * Converts an Offer to and from a byte buffer as uri, svg, expiresAt and code, in that order for
 * read, size and write.
 */
package uniffi.pdb_ffi

import java.nio.ByteBuffer

public object FfiConverterTypeOffer: FfiConverterRustBuffer<Offer> {
            override fun read(buf: ByteBuffer): Offer {
        return Offer(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: Offer) = (
            FfiConverterString.allocationSize(value.`uri`) +
            FfiConverterString.allocationSize(value.`svg`) +
            FfiConverterULong.allocationSize(value.`expiresAt`) +
            FfiConverterString.allocationSize(value.`code`)
    )

    override fun write(value: Offer, buf: ByteBuffer) {
            FfiConverterString.write(value.`uri`, buf)
            FfiConverterString.write(value.`svg`, buf)
            FfiConverterULong.write(value.`expiresAt`, buf)
            FfiConverterString.write(value.`code`, buf)
    }
}
