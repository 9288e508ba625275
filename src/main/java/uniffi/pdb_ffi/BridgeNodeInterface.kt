/*
 * Declares the operations the app can invoke on the native node: pairing and device management,
 * sending text, URLs, clipboard and files, remote actions such as find, lock, print and search,
 * and snippet and folder sync. Suspend methods wait on a native future and can only be called from
 * a coroutine. The plain ones run synchronously and return their value directly. Most calls name
 * their target by a device id string, and several return plain strings rather than typed records.
 */
package uniffi.pdb_ffi

/**
 * The BridgeNode surface; suspend methods drive a native future, the others return their value
 * directly.
 */
public interface BridgeNodeInterface {

    suspend fun backupMedia(`id`: kotlin.String, `paths`: List<kotlin.String>): kotlin.String

    suspend fun browse(`id`: kotlin.String, `paths`: List<kotlin.String>): kotlin.String

    suspend fun connect(`id`: kotlin.String)

    fun createPairingOffer(): Offer

    fun deleteSnippet(`id`: kotlin.String): kotlin.Boolean

    fun deviceId(): kotlin.String

    fun devices(): List<Device>

    suspend fun disconnect(`id`: kotlin.String)

    suspend fun dismissNotification(`id`: kotlin.String, `key`: kotlin.String): kotlin.Boolean

    /**
     * dropFiles and sendFiles both return a Report, whose four ULong fields are read by
     * FfiConverterTypeReport in the order files, bytes, resumedBytes, elapsedMs.
     */
    suspend fun dropFiles(`id`: kotlin.String, `paths`: List<kotlin.String>): Report

    suspend fun dropText(`id`: kotlin.String, `text`: kotlin.String)

    suspend fun fetchShared(`id`: kotlin.String, `paths`: List<kotlin.String>): kotlin.String

    /**
     * ring and locate are independent flags, and message is nullable, so either action can be
     * requested without any text.
     */
    suspend fun findDevice(`id`: kotlin.String, `ring`: kotlin.Boolean, `locate`: kotlin.Boolean, `message`: kotlin.String?): kotlin.String

    fun fingerprint(): kotlin.String

    suspend fun inputSend(`eventsJson`: kotlin.String)

    suspend fun inputStart(`id`: kotlin.String)

    suspend fun inputStop()

    fun listCerts(): kotlin.String

    suspend fun listPrinters(`id`: kotlin.String, `path`: kotlin.String?): kotlin.String

    suspend fun lockDevice(`id`: kotlin.String): kotlin.String

    fun myDrop(): kotlin.String

    fun nearbyDevices(): List<NearbyDevice>

    suspend fun pairWith(`uri`: kotlin.String): Device

    suspend fun pairWithCode(`id`: kotlin.String, `code`: kotlin.String): Device

    suspend fun printFile(`id`: kotlin.String, `path`: kotlin.String, `printerId`: kotlin.String): kotlin.String

    fun removeDropItem(`id`: kotlin.String)

    fun renameDevice(`deviceId`: kotlin.String, `name`: kotlin.String)

    fun revoke(`deviceId`: kotlin.String)

    fun saveSnippet(`id`: kotlin.String?, `title`: kotlin.String, `text`: kotlin.String): kotlin.String

    suspend fun searchDevice(`id`: kotlin.String, `query`: kotlin.String): kotlin.String

    suspend fun sendCert(`id`: kotlin.String, `certId`: kotlin.String): kotlin.String

    suspend fun sendClipboard(`id`: kotlin.String, `payload`: ClipPayload)

    suspend fun sendFiles(`id`: kotlin.String, `paths`: List<kotlin.String>): Report

    suspend fun sendNotification(`id`: kotlin.String, `notification`: MirroredNotification, `privacy`: kotlin.String): kotlin.Boolean

    suspend fun sendText(`id`: kotlin.String, `text`: kotlin.String)

    suspend fun sendUrl(`id`: kotlin.String, `url`: kotlin.String)

    fun setGrant(`deviceId`: kotlin.String, `capability`: kotlin.String, `grant`: kotlin.String)

    fun setSyncFolders(`foldersJson`: kotlin.String)

    suspend fun shutdown()

    fun snippets(): kotlin.String

    fun syncFolders(): kotlin.String

    suspend fun syncNow(`id`: kotlin.String, `folder`: kotlin.String): kotlin.String

    suspend fun syncSnippets(`id`: kotlin.String): kotlin.UInt

    /**
     * Empty, so extension functions can be declared on BridgeNodeInterface.Companion.
     */
    companion object
}
