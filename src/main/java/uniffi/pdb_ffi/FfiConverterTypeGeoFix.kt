/*
 * Converts a GeoFix to and from a byte buffer as lat and lon doubles, accuracyM as a float, and at
 * as an unsigned long, in that order for read, size and write.
 */
package uniffi.pdb_ffi

import java.nio.ByteBuffer

public object FfiConverterTypeGeoFix: FfiConverterRustBuffer<GeoFix> {
            override fun read(buf: ByteBuffer): GeoFix {
        return GeoFix(
            FfiConverterDouble.read(buf),
            FfiConverterDouble.read(buf),
            FfiConverterFloat.read(buf),
            FfiConverterULong.read(buf),
        )
    }

    override fun allocationSize(value: GeoFix) = (
            FfiConverterDouble.allocationSize(value.`lat`) +
            FfiConverterDouble.allocationSize(value.`lon`) +
            FfiConverterFloat.allocationSize(value.`accuracyM`) +
            FfiConverterULong.allocationSize(value.`at`)
    )

    override fun write(value: GeoFix, buf: ByteBuffer) {
            FfiConverterDouble.write(value.`lat`, buf)
            FfiConverterDouble.write(value.`lon`, buf)
            FfiConverterFloat.write(value.`accuracyM`, buf)
            FfiConverterULong.write(value.`at`, buf)
    }
}
