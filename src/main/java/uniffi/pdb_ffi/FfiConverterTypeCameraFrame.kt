/*
 * Converts a CameraFrame to and from a byte buffer field by field as width, height, jpeg; read,
 * allocationSize and write must all keep that order.
 */
package uniffi.pdb_ffi

import java.nio.ByteBuffer

public object FfiConverterTypeCameraFrame: FfiConverterRustBuffer<CameraFrame> {
            override fun read(buf: ByteBuffer): CameraFrame {
        // Arguments are positional: the first UInt read fills width and the second fills height.
        return CameraFrame(
            FfiConverterUInt.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterByteArray.read(buf),
        )
    }

    override fun allocationSize(value: CameraFrame) = (
            FfiConverterUInt.allocationSize(value.`width`) +
            FfiConverterUInt.allocationSize(value.`height`) +
            FfiConverterByteArray.allocationSize(value.`jpeg`)
    )

    override fun write(value: CameraFrame, buf: ByteBuffer) {
            FfiConverterUInt.write(value.`width`, buf)
            FfiConverterUInt.write(value.`height`, buf)
            FfiConverterByteArray.write(value.`jpeg`, buf)
    }
}
