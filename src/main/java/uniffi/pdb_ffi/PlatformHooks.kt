/*
 * Each method is reached through the slot of the same name in
 * uniffiCallbackInterfacePlatformHooks, which lifts the arguments and lowers the result. Boolean
 * results travel as one byte, and nullable results as optionals.
 */
package uniffi.pdb_ffi

// Platform facilities implemented by the app and called from the native core.
public interface PlatformHooks {

    fun `setClipboard`(`text`: kotlin.String): kotlin.Boolean

    fun `openUrl`(`url`: kotlin.String): kotlin.Boolean

    fun `onEvent`(`eventJson`: kotlin.String)

    /**
     * Null is sent back as the optional's 0 tag alone, the same way as a null from cameraFrame.
     */
    fun `findLocate`(): GeoFix?

    fun `loadIdentity`(): kotlin.ByteArray?

    fun `storeIdentity`(`data`: kotlin.ByteArray): kotlin.Boolean

    fun `confirmDetail`(`peerName`: kotlin.String, `capability`: kotlin.String, `detail`: kotlin.String): kotlin.Boolean

    fun `findRing`(`seconds`: kotlin.UInt, `message`: kotlin.String?): kotlin.Boolean

    fun `confirmPairing`(`peerName`: kotlin.String, `peerPlatform`: kotlin.String, `sas`: kotlin.String): kotlin.Boolean

    fun `confirmConsent`(`peerName`: kotlin.String, `capability`: kotlin.String): kotlin.Boolean

    fun `notificationReply`(`key`: kotlin.String, `text`: kotlin.String): kotlin.Boolean

    fun `notificationDismiss`(`key`: kotlin.String): kotlin.Boolean

    fun `setClipboardRich`(`clip`: ClipPayload): kotlin.Boolean

    /**
     * fps is a UByte, so it ranges from 0 to 255.
     */
    fun `cameraOpen`(`width`: kotlin.UInt, `fps`: kotlin.UByte): kotlin.Boolean

    fun `cameraFrame`(): CameraFrame?

    fun `cameraClose`()

    fun `cameraAvailable`(): kotlin.Boolean

    companion object
}
