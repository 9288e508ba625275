package uniffi.pdb_ffi

import java.nio.ByteBuffer

public object FfiConverterTypeBridgeError : FfiConverterRustBuffer<BridgeException> {
    override fun read(buf: ByteBuffer): BridgeException {

            // Tag 1 is Failed with a reason, tag 2 is UnknownDevice; any other tag throws.
            return when(buf.getInt()) {
            1 -> BridgeException.Failed(
                FfiConverterString.read(buf),
                )
            2 -> BridgeException.UnknownDevice()
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }
    }

    override fun allocationSize(value: BridgeException): ULong {
        // Four bytes for the variant tag, plus the reason string for Failed.
        return when(value) {
            is BridgeException.Failed -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterString.allocationSize(value.reason)
            )
            is BridgeException.UnknownDevice -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
            )
        }
    }

    override fun write(value: BridgeException, buf: ByteBuffer) {
        when(value) {
            is BridgeException.Failed -> {
                // Tag values must stay in step with read.
                buf.putInt(1)
                FfiConverterString.write(value.reason, buf)
                Unit
            }
            is BridgeException.UnknownDevice -> {
                buf.putInt(2)
                Unit
            }
        }
    }

}
