/*
 * Converts a MirroredNotification to and from a byte buffer as seven fields: app and appId as
 * plain strings, then title, body and key as optional strings, the canReply flag, and an optional
 * category. read, allocationSize and write keep the same order, so what write produces, read takes
 * back field for field.
 */
package uniffi.pdb_ffi

import java.nio.ByteBuffer

public object FfiConverterTypeMirroredNotification: FfiConverterRustBuffer<MirroredNotification> {
            override fun read(buf: ByteBuffer): MirroredNotification {
        return MirroredNotification(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterOptionalString.read(buf),
        )
    }

    override fun allocationSize(value: MirroredNotification) = (
            FfiConverterString.allocationSize(value.`app`) +
            FfiConverterString.allocationSize(value.`appId`) +
            FfiConverterOptionalString.allocationSize(value.`title`) +
            FfiConverterOptionalString.allocationSize(value.`body`) +
            FfiConverterOptionalString.allocationSize(value.`key`) +
            FfiConverterBoolean.allocationSize(value.`canReply`) +
            FfiConverterOptionalString.allocationSize(value.`category`)
    )

    override fun write(value: MirroredNotification, buf: ByteBuffer) {
            FfiConverterString.write(value.`app`, buf)
            FfiConverterString.write(value.`appId`, buf)
            FfiConverterOptionalString.write(value.`title`, buf)
            FfiConverterOptionalString.write(value.`body`, buf)
            FfiConverterOptionalString.write(value.`key`, buf)
            FfiConverterBoolean.write(value.`canReply`, buf)
            // category is written last, after the boolean, matching its place as the final value
            // read.
            FfiConverterOptionalString.write(value.`category`, buf)
    }
}
