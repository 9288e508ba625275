/*
 * Wraps a native platform-hooks object, held as a Long handle, and forwards each PlatformHooks
 * method to a matching native function. Every method runs inside callWithHandle, which raises a
 * shared counter so the handle stays valid for the call. The block gets a handle from
 * uniffiCloneHandle, lowers the arguments, checks the status the native call reports, and returns
 * the raw result for a converter to lift into a Kotlin value. destroy or close drops the reference
 * taken at creation. Whichever of destroy or the last running call brings the counter to zero
 * triggers the cleanable, whose action frees the handle.
 */
package uniffi.pdb_ffi

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

open class PlatformHooksImpl: Disposable, AutoCloseable, PlatformHooks {

    /**
     * The clean action captures only the handle, not this object, so it can still free the native
     * side after the wrapper is no longer referenced.
     */
    constructor(@Suppress("UNUSED_PARAMETER") withHandle: UniffiWithHandle, handle: Long) {
        this.handle = handle
        this.cleanable = UniffiLib.getCLEANER().register(this, UniffiCleanAction(handle))
    }

    /**
     * With handle 0 and a null cleanable, every `cleanable?.clean()` does nothing. Any method call
     * fails in uniffiCloneHandle with InternalException, and callWithHandle's finally block still
     * undoes its increment.
     */
    constructor(@Suppress("UNUSED_PARAMETER") noHandle: NoHandle) {
        this.handle = 0L
        this.cleanable = null
    }

    val handle: Long
    val cleanable: UniffiCleaner.Cleanable?

    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    /**
     * Starts at 1 for the reference the object holds on itself, and each running call adds one.
     * Example: one call in flight makes it 2, destroy drops it to 1, and when the call finishes it
     * reaches 0 and clean runs.
     */
    private val callCounter: AtomicLong = AtomicLong(1)

    open override fun destroy() {
        // The compare-and-set lets only the first destroy or close decrement the counter, so
        // repeated calls cannot push it below the number of running calls.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                // If calls are still running, the counter stays above zero here, and the last of
                // those calls runs clean from callWithHandle's finally block instead.
                cleanable?.clean()
            }
        }
    }

    @Synchronized
    override fun close() {
        // close and destroy have the same effect, so a `use` block releases the creation reference
        // when the block ends.
        this.destroy()
    }

    internal inline fun <R> callWithHandle(block: (handle: Long) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            val c = this.callCounter.get()
            // Zero means destroy has run and every call has finished, so the handle may already be
            // freed.
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // Stops c + 1 from wrapping to a negative count, which would defeat the zero check.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the handle being freed concurrently.
        try {
            // The block receives the value returned by uniffiCloneHandle, not the stored handle.
            // If cloning or the block throws, the finally still balances the increment.
            return block(uniffiCloneHandle())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable?.clean()
            }
        }
    }

    // Frees the native handle when the object is cleaned.
    class UniffiCleanAction(private val handle: Long) : Runnable {
        override fun run() {
            if (handle == 0.toLong()) {
                // Object created with `NoHandle`
                return
            }
            // A failure reported by the free call is checked with the same handler the method
            // calls use, so an error status surfaces from run.
            val status = UniffiRustCallStatus()
            UniffiLib.uniffi_pdb_ffi_fn_free_platformhooks(handle, status)
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
        }
    }

    /**
     * Becomes true as soon as destroy or close runs, even while running calls keep the counter
     * above zero and the handle is not yet freed.
     */
    val uniffiIsDestroyed: Boolean
        get() = this.wasDestroyed.get()

    /**
     * Every Boolean method follows this shape. Lowering and the status check happen inside
     * callWithHandle, and lift converts the raw result only after the counter has been
     * decremented.
     */
    override fun `openUrl`(`url`: kotlin.String): kotlin.Boolean {
            return FfiConverterBoolean.lift(callWithHandle {
    val _status = UniffiRustCallStatus()
    val result = UniffiLib.uniffi_pdb_ffi_fn_method_platformhooks_open_url(it,
        FfiConverterString.lower(`url`),_status)
    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
    result
    }
    )
    }
    

    /**
     * No native result is kept. The expression body returns whatever callWithHandle yields from
     * the status check.
     */
    override fun `onEvent`(`eventJson`: kotlin.String) =
        callWithHandle {
    val _status = UniffiRustCallStatus()
    UniffiLib.uniffi_pdb_ffi_fn_method_platformhooks_on_event(it,
        FfiConverterString.lower(`eventJson`),_status)
    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
    }
    

    /**
     * The three lowered strings are passed positionally, so their order here must match the native
     * parameter order.
     */
    override fun `confirmPairing`(`peerName`: kotlin.String, `peerPlatform`: kotlin.String, `sas`: kotlin.String): kotlin.Boolean {
            return FfiConverterBoolean.lift(callWithHandle {
    val _status = UniffiRustCallStatus()
    val result = UniffiLib.uniffi_pdb_ffi_fn_method_platformhooks_confirm_pairing(it,
        FfiConverterString.lower(`peerName`),
        FfiConverterString.lower(`peerPlatform`),
        FfiConverterString.lower(`sas`),_status)
    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
    result
    }
    )
    }
    

    /**
     * Follows the same shape as confirmPairing, with a capability and a detail string in place of
     * the peer platform and sas.
     */
    override fun `confirmDetail`(`peerName`: kotlin.String, `capability`: kotlin.String, `detail`: kotlin.String): kotlin.Boolean {
            return FfiConverterBoolean.lift(callWithHandle {
    val _status = UniffiRustCallStatus()
    val result = UniffiLib.uniffi_pdb_ffi_fn_method_platformhooks_confirm_detail(it,
        FfiConverterString.lower(`peerName`),
        FfiConverterString.lower(`capability`),
        FfiConverterString.lower(`detail`),_status)
    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
    result
    }
    )
    }

    override fun `confirmConsent`(`peerName`: kotlin.String, `capability`: kotlin.String): kotlin.Boolean {
            return FfiConverterBoolean.lift(callWithHandle {
    val _status = UniffiRustCallStatus()
    val result = UniffiLib.uniffi_pdb_ffi_fn_method_platformhooks_confirm_consent(it,
        FfiConverterString.lower(`peerName`),
        FfiConverterString.lower(`capability`),_status)
    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
    result
    }
    )
    }
    

    override fun `setClipboard`(`text`: kotlin.String): kotlin.Boolean {
            return FfiConverterBoolean.lift(callWithHandle {
    val _status = UniffiRustCallStatus()
    val result = UniffiLib.uniffi_pdb_ffi_fn_method_platformhooks_set_clipboard(it,
        FfiConverterString.lower(`text`),_status)
    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
    result
    }
    )
    }
    

    /**
     * width and fps go through unsigned converters, so fps is limited to the UByte range 0 to 255
     * before it reaches native code.
     */
    override fun `cameraOpen`(`width`: kotlin.UInt, `fps`: kotlin.UByte): kotlin.Boolean {
            return FfiConverterBoolean.lift(callWithHandle {
    val _status = UniffiRustCallStatus()
    val result = UniffiLib.uniffi_pdb_ffi_fn_method_platformhooks_camera_open(it,
        FfiConverterUInt.lower(`width`),
        FfiConverterUByte.lower(`fps`),_status)
    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
    result
    }
    )
    }
    

    /**
     * Like onEvent, nothing is lifted; the call's only output is the status check, which throws on
     * error.
     */
    override fun `cameraClose`() =
        callWithHandle {
    val _status = UniffiRustCallStatus()
    UniffiLib.uniffi_pdb_ffi_fn_method_platformhooks_camera_close(it,_status)
    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
    }
    

    /**
     * The optional converter turns an absent native value into null rather than throwing.
     */
    override fun `cameraFrame`(): CameraFrame? {
            return FfiConverterOptionalTypeCameraFrame.lift(callWithHandle {
    val _status = UniffiRustCallStatus()
    val result = UniffiLib.uniffi_pdb_ffi_fn_method_platformhooks_camera_frame(it,_status)
    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
    result
    }
    )
    }
    

    override fun `cameraAvailable`(): kotlin.Boolean {
            return FfiConverterBoolean.lift(callWithHandle {
    val _status = UniffiRustCallStatus()
    val result = UniffiLib.uniffi_pdb_ffi_fn_method_platformhooks_camera_available(it,_status)
    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
    result
    }
    )
    }
    

    /**
     * The whole array is lowered in a single call, and the Boolean result comes from the native
     * side.
     */
    override fun `storeIdentity`(`data`: kotlin.ByteArray): kotlin.Boolean {
            return FfiConverterBoolean.lift(callWithHandle {
    val _status = UniffiRustCallStatus()
    val result = UniffiLib.uniffi_pdb_ffi_fn_method_platformhooks_store_identity(it,
        FfiConverterByteArray.lower(`data`),_status)
    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
    result
    }
    )
    }
    

    /**
     * Returns null when the native side reports no stored identity, as opposed to an empty array.
     */
    override fun `loadIdentity`(): kotlin.ByteArray? {
            return FfiConverterOptionalByteArray.lift(callWithHandle {
    val _status = UniffiRustCallStatus()
    val result = UniffiLib.uniffi_pdb_ffi_fn_method_platformhooks_load_identity(it,_status)
    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
    result
    }
    )
    }
    

    /**
     * The payload is lowered through its own type converter, not field by field here.
     */
    override fun `setClipboardRich`(`clip`: ClipPayload): kotlin.Boolean {
            return FfiConverterBoolean.lift(callWithHandle {
    val _status = UniffiRustCallStatus()
    val result = UniffiLib.uniffi_pdb_ffi_fn_method_platformhooks_set_clipboard_rich(it,
        FfiConverterTypeClipPayload.lower(`clip`),_status)
    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
    result
    }
    )
    }
    

    /**
     * A null message is passed as an absent optional string, not an empty one.
     */
    override fun `findRing`(`seconds`: kotlin.UInt, `message`: kotlin.String?): kotlin.Boolean {
            return FfiConverterBoolean.lift(callWithHandle {
    val _status = UniffiRustCallStatus()
    val result = UniffiLib.uniffi_pdb_ffi_fn_method_platformhooks_find_ring(it,
        FfiConverterUInt.lower(`seconds`),
        FfiConverterOptionalString.lower(`message`),_status)
    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
    result
    }
    )
    }
    

    /**
     * Like cameraFrame, a missing fix lifts to null.
     */
    override fun `findLocate`(): GeoFix? {
            return FfiConverterOptionalTypeGeoFix.lift(callWithHandle {
    val _status = UniffiRustCallStatus()
    val result = UniffiLib.uniffi_pdb_ffi_fn_method_platformhooks_find_locate(it,_status)
    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
    result
    }
    )
    }
    

    override fun `notificationDismiss`(`key`: kotlin.String): kotlin.Boolean {
            return FfiConverterBoolean.lift(callWithHandle {
    val _status = UniffiRustCallStatus()
    val result = UniffiLib.uniffi_pdb_ffi_fn_method_platformhooks_notification_dismiss(it,
        FfiConverterString.lower(`key`),_status)
    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
    result
    }
    )
    }
    

    /**
     * key and text are lowered in that order, matching the positional native parameters.
     */
    override fun `notificationReply`(`key`: kotlin.String, `text`: kotlin.String): kotlin.Boolean {
            return FfiConverterBoolean.lift(callWithHandle {
    val _status = UniffiRustCallStatus()
    val result = UniffiLib.uniffi_pdb_ffi_fn_method_platformhooks_notification_reply(it,
        FfiConverterString.lower(`key`),
        FfiConverterString.lower(`text`),_status)
    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
    result
    }
    )
    }


    /**
     * Fails before any native call for NoHandle objects. Within this class it is called only from
     * callWithHandle, where the raised counter keeps `handle` from being freed during the clone.
     */
    fun uniffiCloneHandle(): Long {
        if (handle == 0.toLong()) {
            throw InternalException("uniffiCloneHandle() called on NoHandle object");
        }
        val status = UniffiRustCallStatus()
        val result = UniffiLib.uniffi_pdb_ffi_fn_clone_platformhooks(handle, status)
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
        return result
    }


    companion object
    
}
