/*
 * Sealed error with two cases, a reason-carrying failure and an unknown device, whose companion
 * turns a Rust call-status error buffer into one of them.
 */
package uniffi.pdb_ffi

@Suppress("NAME_SHADOWING")
sealed class BridgeException: kotlin.Exception() {
    
    class Failed(
        val `reason`: kotlin.String
    ) : BridgeException() {
        /**
         * The message contains only the reason, formatted as reason=<text>.
         */
        override val message
            get() = "reason=${ `reason` }"
    }
    
    class UnknownDevice(
    ) : BridgeException() {
        override val message
            get() = ""
    }
    companion object ErrorHandler : UniffiRustCallStatusErrorHandler<BridgeException> {
        override fun lift(error_buf: RustBuffer.ByValue): BridgeException = FfiConverterTypeBridgeError.lift(error_buf)
    }

    
}
