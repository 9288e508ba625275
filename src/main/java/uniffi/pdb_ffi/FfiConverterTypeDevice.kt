/*
 * Converts a Device to and from a byte buffer as nine fields in a fixed order, from deviceId
 * through the grants map. read, allocationSize and write each walk that same order, so adding,
 * removing or reordering a field means changing all three together.
 */
package uniffi.pdb_ffi

import java.nio.ByteBuffer

public object FfiConverterTypeDevice: FfiConverterRustBuffer<Device> {
            override fun read(buf: ByteBuffer): Device {
        // Five plain strings in a row share one converter, so a misordered argument here still
        // compiles but puts, say, the name value into platform.
        return Device(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterMapStringString.read(buf),
        )
    }

    override fun allocationSize(value: Device) = (
            FfiConverterString.allocationSize(value.`deviceId`) +
            FfiConverterString.allocationSize(value.`name`) +
            FfiConverterString.allocationSize(value.`platform`) +
            FfiConverterString.allocationSize(value.`deviceType`) +
            FfiConverterString.allocationSize(value.`state`) +
            FfiConverterOptionalString.allocationSize(value.`transport`) +
            FfiConverterString.allocationSize(value.`fingerprint`) +
            FfiConverterBoolean.allocationSize(value.`blocked`) +
            FfiConverterMapStringString.allocationSize(value.`grants`)
    )

    override fun write(value: Device, buf: ByteBuffer) {
            FfiConverterString.write(value.`deviceId`, buf)
            FfiConverterString.write(value.`name`, buf)
            FfiConverterString.write(value.`platform`, buf)
            FfiConverterString.write(value.`deviceType`, buf)
            FfiConverterString.write(value.`state`, buf)
            FfiConverterOptionalString.write(value.`transport`, buf)
            FfiConverterString.write(value.`fingerprint`, buf)
            FfiConverterBoolean.write(value.`blocked`, buf)
            FfiConverterMapStringString.write(value.`grants`, buf)
    }
}
