package uniffi.pdb_ffi

/**
 * An empty companion object lets extension functions be attached to MirroredNotification itself.
 */
data class MirroredNotification (
    var `app`: kotlin.String, 
    var `appId`: kotlin.String, 
    var `title`: kotlin.String?, 
    var `body`: kotlin.String?, 
    var `key`: kotlin.String?, 
    var `canReply`: kotlin.Boolean, 
    var `category`: kotlin.String?
) {
    
    companion object
}
