/*
 * Handles calls from the native core into the app's PlatformHooks object. A native call arrives at
 * one slot's callback with a handle, raw FFI arguments, an out parameter and the status. The
 * arguments are lifted inside the makeCall lambda, so that work runs only when
 * uniffiTraitInterfaceCall invokes it. writeReturn then lowers the result: a byte through
 * ByteByReference for Boolean, a RustBuffer for optionals, and nothing for Unit. The native side
 * gets these slots only through register, and it uses uniffiFree and uniffiClone to remove and
 * duplicate entries in handleMap.
 */
package uniffi.pdb_ffi

import com.sun.jna.Pointer
import com.sun.jna.ptr.ByteByReference

/**
 * The PlatformHooks vtable that the native core calls: each slot finds the app's object by its
 * handle in FfiConverterTypePlatformHooks.handleMap, lifts the arguments, runs the method and
 * writes the result or the exception into the caller's out pointer and status.
 */
internal object uniffiCallbackInterfacePlatformHooks {
    internal object `loadIdentity` : UniffiCallbackInterfacePlatformHooksMethod0 {
        override fun callback(uniffiHandle: Long, uniffiOutReturn: RustBuffer, uniffiCallStatus: UniffiRustCallStatus) {
            // The lookup runs before uniffiTraitInterfaceCall, so whatever handleMap.get does with
            // an unknown handle happens outside the status handling; every slot below starts the
            // same way.
            val uniffiObj = FfiConverterTypePlatformHooks.handleMap.get(uniffiHandle)
            val makeCall = { -> uniffiObj.`loadIdentity`() }
            // A null identity lowers to the single 0 tag byte; a 16-byte identity becomes 1 + 4 +
            // 16 = 21 bytes.
            val writeReturn = { value: ByteArray? -> uniffiOutReturn.setValue(FfiConverterOptionalByteArray.lower(value)) }
            uniffiTraitInterfaceCall(uniffiCallStatus, makeCall, writeReturn)
        }
    }

    internal object `storeIdentity` : UniffiCallbackInterfacePlatformHooksMethod1 {
        override fun callback(uniffiHandle: Long, `data`: RustBuffer.ByValue, uniffiOutReturn: ByteByReference, uniffiCallStatus: UniffiRustCallStatus) {
            val uniffiObj = FfiConverterTypePlatformHooks.handleMap.get(uniffiHandle)
            // data is lifted by FfiConverterByteArray, whose read expects a 4-byte length followed
            // by the content.
            val makeCall = { -> uniffiObj.`storeIdentity`(FfiConverterByteArray.lift(`data`)) }
            // true is stored as 1 and false as 0 in the byte the caller passed.
            val writeReturn = { value: Boolean -> uniffiOutReturn.setValue(FfiConverterBoolean.lower(value)) }
            uniffiTraitInterfaceCall(uniffiCallStatus, makeCall, writeReturn)
        }
    }

    internal object `confirmPairing` : UniffiCallbackInterfacePlatformHooksMethod2 {
        override fun callback(uniffiHandle: Long, `peerName`: RustBuffer.ByValue, `peerPlatform`: RustBuffer.ByValue, `sas`: RustBuffer.ByValue, uniffiOutReturn: ByteByReference, uniffiCallStatus: UniffiRustCallStatus) {
            val uniffiObj = FfiConverterTypePlatformHooks.handleMap.get(uniffiHandle)
            // The three strings are lifted left to right, in parameter order.
            val makeCall = { -> uniffiObj.`confirmPairing`(FfiConverterString.lift(`peerName`), FfiConverterString.lift(`peerPlatform`), FfiConverterString.lift(`sas`)) }
            val writeReturn = { value: Boolean -> uniffiOutReturn.setValue(FfiConverterBoolean.lower(value)) }
            uniffiTraitInterfaceCall(uniffiCallStatus, makeCall, writeReturn)
        }
    }

    internal object `setClipboard` : UniffiCallbackInterfacePlatformHooksMethod3 {
        override fun callback(uniffiHandle: Long, `text`: RustBuffer.ByValue, uniffiOutReturn: ByteByReference, uniffiCallStatus: UniffiRustCallStatus) {
            val uniffiObj = FfiConverterTypePlatformHooks.handleMap.get(uniffiHandle)
            // The text is lifted from its buffer and passed on, and the hook's Boolean goes back
            // as one byte.
            val makeCall = { -> uniffiObj.`setClipboard`(FfiConverterString.lift(`text`)) }
            val writeReturn = { value: Boolean -> uniffiOutReturn.setValue(FfiConverterBoolean.lower(value)) }
            uniffiTraitInterfaceCall(uniffiCallStatus, makeCall, writeReturn)
        }
    }

    internal object `openUrl` : UniffiCallbackInterfacePlatformHooksMethod4 {
        override fun callback(uniffiHandle: Long, `url`: RustBuffer.ByValue, uniffiOutReturn: ByteByReference, uniffiCallStatus: UniffiRustCallStatus) {
            val uniffiObj = FfiConverterTypePlatformHooks.handleMap.get(uniffiHandle)
            // Same shape as setClipboard, with the url as the only argument.
            val makeCall = { -> uniffiObj.`openUrl`(FfiConverterString.lift(`url`)) }
            val writeReturn = { value: Boolean -> uniffiOutReturn.setValue(FfiConverterBoolean.lower(value)) }
            uniffiTraitInterfaceCall(uniffiCallStatus, makeCall, writeReturn)
        }
    }

    internal object `onEvent` : UniffiCallbackInterfacePlatformHooksMethod5 {
        override fun callback(uniffiHandle: Long, `eventJson`: RustBuffer.ByValue, uniffiOutReturn: Pointer, uniffiCallStatus: UniffiRustCallStatus) {
            val uniffiObj = FfiConverterTypePlatformHooks.handleMap.get(uniffiHandle)
            // onEvent returns Unit, so writeReturn ignores its value and uniffiOutReturn is never
            // written.
            val makeCall = { -> uniffiObj.`onEvent`(FfiConverterString.lift(`eventJson`)) }
            val writeReturn = { _: Unit -> }
            uniffiTraitInterfaceCall(uniffiCallStatus, makeCall, writeReturn)
        }
    }

    internal object `confirmConsent` : UniffiCallbackInterfacePlatformHooksMethod6 {
        override fun callback(uniffiHandle: Long, `peerName`: RustBuffer.ByValue, `capability`: RustBuffer.ByValue, uniffiOutReturn: ByteByReference, uniffiCallStatus: UniffiRustCallStatus) {
            val uniffiObj = FfiConverterTypePlatformHooks.handleMap.get(uniffiHandle)
            // peerName and capability are lifted in that order before confirmConsent is called.
            val makeCall = { -> uniffiObj.`confirmConsent`(FfiConverterString.lift(`peerName`), FfiConverterString.lift(`capability`)) }
            val writeReturn = { value: Boolean -> uniffiOutReturn.setValue(FfiConverterBoolean.lower(value)) }
            uniffiTraitInterfaceCall(uniffiCallStatus, makeCall, writeReturn)
        }
    }

    internal object `cameraAvailable` : UniffiCallbackInterfacePlatformHooksMethod7 {
        override fun callback(uniffiHandle: Long, uniffiOutReturn: ByteByReference, uniffiCallStatus: UniffiRustCallStatus) {
            val uniffiObj = FfiConverterTypePlatformHooks.handleMap.get(uniffiHandle)
            // Only the handle and the out parameters arrive; there are no arguments to lift.
            val makeCall = { -> uniffiObj.`cameraAvailable`() }
            val writeReturn = { value: Boolean -> uniffiOutReturn.setValue(FfiConverterBoolean.lower(value)) }
            uniffiTraitInterfaceCall(uniffiCallStatus, makeCall, writeReturn)
        }
    }

    internal object `cameraOpen` : UniffiCallbackInterfacePlatformHooksMethod8 {
        override fun callback(uniffiHandle: Long, `width`: Int, `fps`: Byte, uniffiOutReturn: ByteByReference, uniffiCallStatus: UniffiRustCallStatus) {
            val uniffiObj = FfiConverterTypePlatformHooks.handleMap.get(uniffiHandle)
            // width and fps arrive as a signed Int and Byte and are reinterpreted: an fps byte of
            // -1 lifts to 255u, and a width of -1 to 4294967295u.
            val makeCall = { -> uniffiObj.`cameraOpen`(FfiConverterUInt.lift(`width`), FfiConverterUByte.lift(`fps`)) }
            val writeReturn = { value: Boolean -> uniffiOutReturn.setValue(FfiConverterBoolean.lower(value)) }
            uniffiTraitInterfaceCall(uniffiCallStatus, makeCall, writeReturn)
        }
    }

    internal object `cameraFrame` : UniffiCallbackInterfacePlatformHooksMethod9 {
        override fun callback(uniffiHandle: Long, uniffiOutReturn: RustBuffer, uniffiCallStatus: UniffiRustCallStatus) {
            val uniffiObj = FfiConverterTypePlatformHooks.handleMap.get(uniffiHandle)
            val makeCall = { -> uniffiObj.`cameraFrame`() }
            // Null lowers to the 0 tag; a frame is tag 1 followed by whatever
            // FfiConverterTypeCameraFrame writes.
            val writeReturn = { value: CameraFrame? -> uniffiOutReturn.setValue(FfiConverterOptionalTypeCameraFrame.lower(value)) }
            uniffiTraitInterfaceCall(uniffiCallStatus, makeCall, writeReturn)
        }
    }

    internal object `cameraClose` : UniffiCallbackInterfacePlatformHooksMethod10 {
        override fun callback(uniffiHandle: Long, uniffiOutReturn: Pointer, uniffiCallStatus: UniffiRustCallStatus) {
            val uniffiObj = FfiConverterTypePlatformHooks.handleMap.get(uniffiHandle)
            // Like onEvent, this slot writes nothing to uniffiOutReturn.
            val makeCall = { -> uniffiObj.`cameraClose`() }
            val writeReturn = { _: Unit -> }
            uniffiTraitInterfaceCall(uniffiCallStatus, makeCall, writeReturn)
        }
    }

    internal object `confirmDetail` : UniffiCallbackInterfacePlatformHooksMethod11 {
        override fun callback(uniffiHandle: Long, `peerName`: RustBuffer.ByValue, `capability`: RustBuffer.ByValue, `detail`: RustBuffer.ByValue, uniffiOutReturn: ByteByReference, uniffiCallStatus: UniffiRustCallStatus) {
            val uniffiObj = FfiConverterTypePlatformHooks.handleMap.get(uniffiHandle)
            // Same three-string shape as confirmPairing, with detail as the third argument.
            val makeCall = { -> uniffiObj.`confirmDetail`(FfiConverterString.lift(`peerName`), FfiConverterString.lift(`capability`), FfiConverterString.lift(`detail`)) }
            val writeReturn = { value: Boolean -> uniffiOutReturn.setValue(FfiConverterBoolean.lower(value)) }
            uniffiTraitInterfaceCall(uniffiCallStatus, makeCall, writeReturn)
        }
    }

    internal object `findRing` : UniffiCallbackInterfacePlatformHooksMethod12 {
        override fun callback(uniffiHandle: Long, `seconds`: Int, `message`: RustBuffer.ByValue, uniffiOutReturn: ByteByReference, uniffiCallStatus: UniffiRustCallStatus) {
            val uniffiObj = FfiConverterTypePlatformHooks.handleMap.get(uniffiHandle)
            // message arrives as an optional buffer: tag 0 becomes null, otherwise the string
            // follows. seconds is reinterpreted from Int to UInt.
            val makeCall = { -> uniffiObj.`findRing`(FfiConverterUInt.lift(`seconds`), FfiConverterOptionalString.lift(`message`)) }
            val writeReturn = { value: Boolean -> uniffiOutReturn.setValue(FfiConverterBoolean.lower(value)) }
            uniffiTraitInterfaceCall(uniffiCallStatus, makeCall, writeReturn)
        }
    }

    internal object `findLocate` : UniffiCallbackInterfacePlatformHooksMethod13 {
        override fun callback(uniffiHandle: Long, uniffiOutReturn: RustBuffer, uniffiCallStatus: UniffiRustCallStatus) {
            val uniffiObj = FfiConverterTypePlatformHooks.handleMap.get(uniffiHandle)
            val makeCall = { -> uniffiObj.`findLocate`() }
            // A null GeoFix is the 0 tag alone; a present one is tag 1 followed by the fix's
            // fields as FfiConverterTypeGeoFix writes them.
            val writeReturn = { value: GeoFix? -> uniffiOutReturn.setValue(FfiConverterOptionalTypeGeoFix.lower(value)) }
            uniffiTraitInterfaceCall(uniffiCallStatus, makeCall, writeReturn)
        }
    }

    internal object `notificationReply` : UniffiCallbackInterfacePlatformHooksMethod14 {
        override fun callback(uniffiHandle: Long, `key`: RustBuffer.ByValue, `text`: RustBuffer.ByValue, uniffiOutReturn: ByteByReference, uniffiCallStatus: UniffiRustCallStatus) {
            val uniffiObj = FfiConverterTypePlatformHooks.handleMap.get(uniffiHandle)
            // key and text are lifted in that order, and the Boolean result is lowered to one byte
            // like the other confirm slots.
            val makeCall = { -> uniffiObj.`notificationReply`(FfiConverterString.lift(`key`), FfiConverterString.lift(`text`)) }
            val writeReturn = { value: Boolean -> uniffiOutReturn.setValue(FfiConverterBoolean.lower(value)) }
            uniffiTraitInterfaceCall(uniffiCallStatus, makeCall, writeReturn)
        }
    }

    internal object `notificationDismiss` : UniffiCallbackInterfacePlatformHooksMethod15 {
        override fun callback(uniffiHandle: Long, `key`: RustBuffer.ByValue, uniffiOutReturn: ByteByReference, uniffiCallStatus: UniffiRustCallStatus) {
            val uniffiObj = FfiConverterTypePlatformHooks.handleMap.get(uniffiHandle)
            // Same as notificationReply, without the text argument.
            val makeCall = { -> uniffiObj.`notificationDismiss`(FfiConverterString.lift(`key`)) }
            val writeReturn = { value: Boolean -> uniffiOutReturn.setValue(FfiConverterBoolean.lower(value)) }
            uniffiTraitInterfaceCall(uniffiCallStatus, makeCall, writeReturn)
        }
    }

    internal object `setClipboardRich` : UniffiCallbackInterfacePlatformHooksMethod16 {
        override fun callback(uniffiHandle: Long, `clip`: RustBuffer.ByValue, uniffiOutReturn: ByteByReference, uniffiCallStatus: UniffiRustCallStatus) {
            val uniffiObj = FfiConverterTypePlatformHooks.handleMap.get(uniffiHandle)
            // The whole payload, including its nullable text, html and png fields, arrives as one
            // buffer lifted by FfiConverterTypeClipPayload.
            val makeCall = { -> uniffiObj.`setClipboardRich`(FfiConverterTypeClipPayload.lift(`clip`)) }
            val writeReturn = { value: Boolean -> uniffiOutReturn.setValue(FfiConverterBoolean.lower(value)) }
            uniffiTraitInterfaceCall(uniffiCallStatus, makeCall, writeReturn)
        }
    }

    internal object uniffiFree : UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            // Called by the native side when it drops a handle. Removing the entry releases the
            // map's hold on the app object.
            FfiConverterTypePlatformHooks.handleMap.remove(handle)
        }
    }

    internal object uniffiClone : UniffiCallbackInterfaceClone {
        /**
         * Returns whatever handle handleMap.clone makes for the entry, for the native side to use
         * for its own copy.
         */
        override fun callback(handle: Long): Long = FfiConverterTypePlatformHooks.handleMap.clone(handle)
    }

    // Kept here so the native side's pointer to it stays valid for the life of the process.
    internal var vtable = UniffiVTableCallbackInterfacePlatformHooks.UniffiByValue(
        uniffiFree, uniffiClone, `loadIdentity`, `storeIdentity`, `confirmPairing`, `setClipboard`, `openUrl`, `onEvent`, `confirmConsent`, `cameraAvailable`, `cameraOpen`, `cameraFrame`, `cameraClose`, `confirmDetail`, `findRing`, `findLocate`, `notificationReply`, `notificationDismiss`, `setClipboardRich`,
    )

    /**
     * lib is not read in the body, which is why the unused-parameter warning is suppressed.
     */
    @Suppress("UNUSED_PARAMETER")
    internal fun register(lib: UniffiLib) {
        // The slots are passed to UniffiByValue positionally, so a new hook needs both a slot
        // object here and its place in the vtable list, matching that type's field order.
        UniffiLib.uniffi_pdb_ffi_fn_init_callback_vtable_platformhooks(vtable)
    }
}
