/*
 * Mirrors a native table of nineteen callback slots as a JNA structure, so that native code can
 * call back into Kotlin through it. The annotation fixes the order in which JNA lays the fields
 * out in memory. Each field holds one callback object, and its position in that order sets which
 * slot it fills. The nested by-value subclass lets the table be handed across the boundary by
 * value rather than by pointer. uniffiSetValue fills one table from another, slot by slot.
 */
package uniffi.pdb_ffi

import com.sun.jna.Structure

// A JNA Structure is only required to implement `Structure.ByValue` in order to be passed to the Rust call
// by value.
@Structure.FieldOrder(
    "uniffiFree",
    "uniffiClone",
    "loadIdentity",
    "storeIdentity",
    "confirmPairing",
    "setClipboard",
    "openUrl",
    "onEvent",
    "confirmConsent",
    "cameraAvailable",
    "cameraOpen",
    "cameraFrame",
    "cameraClose",
    "confirmDetail",
    "findRing",
    "findLocate",
    "notificationReply",
    "notificationDismiss",
    "setClipboardRich",
)
/**
 * The declared fields must keep the same names as the FieldOrder list. JNA places each slot by
 * that list and matches it against the field names, so the two must always change together. Every
 * slot defaults to null, which JNA writes as a null pointer.
 */
internal open class UniffiVTableCallbackInterfacePlatformHooks(
    @JvmField internal var uniffiFree: UniffiCallbackInterfaceFree? = null,
    @JvmField internal var uniffiClone: UniffiCallbackInterfaceClone? = null,
    @JvmField internal var loadIdentity: UniffiCallbackInterfacePlatformHooksMethod0? = null,
    @JvmField internal var storeIdentity: UniffiCallbackInterfacePlatformHooksMethod1? = null,
    @JvmField internal var confirmPairing: UniffiCallbackInterfacePlatformHooksMethod2? = null,
    @JvmField internal var setClipboard: UniffiCallbackInterfacePlatformHooksMethod3? = null,
    @JvmField internal var openUrl: UniffiCallbackInterfacePlatformHooksMethod4? = null,
    @JvmField internal var onEvent: UniffiCallbackInterfacePlatformHooksMethod5? = null,
    @JvmField internal var confirmConsent: UniffiCallbackInterfacePlatformHooksMethod6? = null,
    @JvmField internal var cameraAvailable: UniffiCallbackInterfacePlatformHooksMethod7? = null,
    @JvmField internal var cameraOpen: UniffiCallbackInterfacePlatformHooksMethod8? = null,
    @JvmField internal var cameraFrame: UniffiCallbackInterfacePlatformHooksMethod9? = null,
    @JvmField internal var cameraClose: UniffiCallbackInterfacePlatformHooksMethod10? = null,
    @JvmField internal var confirmDetail: UniffiCallbackInterfacePlatformHooksMethod11? = null,
    @JvmField internal var findRing: UniffiCallbackInterfacePlatformHooksMethod12? = null,
    @JvmField internal var findLocate: UniffiCallbackInterfacePlatformHooksMethod13? = null,
    @JvmField internal var notificationReply: UniffiCallbackInterfacePlatformHooksMethod14? = null,
    @JvmField internal var notificationDismiss: UniffiCallbackInterfacePlatformHooksMethod15? = null,
    @JvmField internal var setClipboardRich: UniffiCallbackInterfacePlatformHooksMethod16? = null,
) : Structure() {
    // Takes the same nineteen arguments and forwards them unchanged, in the same order, to the
    // parent constructor. Its only addition is the Structure.ByValue marker, which makes JNA pass
    // the table by value.
    class UniffiByValue(
        uniffiFree: UniffiCallbackInterfaceFree? = null,
        uniffiClone: UniffiCallbackInterfaceClone? = null,
        loadIdentity: UniffiCallbackInterfacePlatformHooksMethod0? = null,
        storeIdentity: UniffiCallbackInterfacePlatformHooksMethod1? = null,
        confirmPairing: UniffiCallbackInterfacePlatformHooksMethod2? = null,
        setClipboard: UniffiCallbackInterfacePlatformHooksMethod3? = null,
        openUrl: UniffiCallbackInterfacePlatformHooksMethod4? = null,
        onEvent: UniffiCallbackInterfacePlatformHooksMethod5? = null,
        confirmConsent: UniffiCallbackInterfacePlatformHooksMethod6? = null,
        cameraAvailable: UniffiCallbackInterfacePlatformHooksMethod7? = null,
        cameraOpen: UniffiCallbackInterfacePlatformHooksMethod8? = null,
        cameraFrame: UniffiCallbackInterfacePlatformHooksMethod9? = null,
        cameraClose: UniffiCallbackInterfacePlatformHooksMethod10? = null,
        confirmDetail: UniffiCallbackInterfacePlatformHooksMethod11? = null,
        findRing: UniffiCallbackInterfacePlatformHooksMethod12? = null,
        findLocate: UniffiCallbackInterfacePlatformHooksMethod13? = null,
        notificationReply: UniffiCallbackInterfacePlatformHooksMethod14? = null,
        notificationDismiss: UniffiCallbackInterfacePlatformHooksMethod15? = null,
        setClipboardRich: UniffiCallbackInterfacePlatformHooksMethod16? = null,
    ) : UniffiVTableCallbackInterfacePlatformHooks(uniffiFree, uniffiClone, loadIdentity, storeIdentity, confirmPairing, setClipboard, openUrl, onEvent, confirmConsent, cameraAvailable, cameraOpen, cameraFrame, cameraClose, confirmDetail, findRing, findLocate, notificationReply, notificationDismiss, setClipboardRich), Structure.ByValue

    // Copies every slot reference from other into this instance and leaves other unchanged. The
    // callback objects are shared between the two instances, not duplicated. Only the Kotlin
    // fields change here; JNA copies them to native memory when the structure is next written. A
    // slot that is null in other also becomes null here.
    internal fun uniffiSetValue(other: UniffiVTableCallbackInterfacePlatformHooks) {
        uniffiFree = other.uniffiFree
        uniffiClone = other.uniffiClone
        loadIdentity = other.loadIdentity
        storeIdentity = other.storeIdentity
        confirmPairing = other.confirmPairing
        setClipboard = other.setClipboard
        openUrl = other.openUrl
        onEvent = other.onEvent
        confirmConsent = other.confirmConsent
        cameraAvailable = other.cameraAvailable
        cameraOpen = other.cameraOpen
        cameraFrame = other.cameraFrame
        cameraClose = other.cameraClose
        confirmDetail = other.confirmDetail
        findRing = other.findRing
        findLocate = other.findLocate
        notificationReply = other.notificationReply
        notificationDismiss = other.notificationDismiss
        // This is the last slot. Any new slot must be added here as well as in both constructors
        // and the FieldOrder list, or this method will leave it at its old value.
        setClipboardRich = other.setClipboardRich
    }

}
