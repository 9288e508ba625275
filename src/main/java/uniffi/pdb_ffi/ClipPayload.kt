package uniffi.pdb_ffi

/**
 * An empty companion object lets extension functions be attached to ClipPayload itself.
 */
data class ClipPayload (
    var `text`: kotlin.String?, 
    var `html`: kotlin.String?, 
    var `png`: kotlin.ByteArray?, 
    var `sensitive`: kotlin.Boolean
) {
    
    companion object
}
