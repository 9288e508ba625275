/*
 * Converts a NearbyDevice to and from a byte buffer as deviceId, name, deviceType and the trusted
 * flag, with read, allocationSize and write all using that one order.
 */
package uniffi.pdb_ffi

import java.nio.ByteBuffer

public object FfiConverterTypeNearbyDevice: FfiConverterRustBuffer<NearbyDevice> {
            override fun read(buf: ByteBuffer): NearbyDevice {
        // The three strings share one converter, so only their order separates id, name and type;
        // the boolean read last becomes trusted.
        return NearbyDevice(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    override fun allocationSize(value: NearbyDevice) = (
            FfiConverterString.allocationSize(value.`deviceId`) +
            FfiConverterString.allocationSize(value.`name`) +
            FfiConverterString.allocationSize(value.`deviceType`) +
            FfiConverterBoolean.allocationSize(value.`trusted`)
    )

    override fun write(value: NearbyDevice, buf: ByteBuffer) {
            FfiConverterString.write(value.`deviceId`, buf)
            FfiConverterString.write(value.`name`, buf)
            FfiConverterString.write(value.`deviceType`, buf)
            FfiConverterBoolean.write(value.`trusted`, buf)
    }
}
