package uniffi.pdb_ffi

/**
 * An empty companion object lets extension functions be attached to CameraFrame itself.
 */
data class CameraFrame (
    var `width`: kotlin.UInt, 
    var `height`: kotlin.UInt, 
    var `jpeg`: kotlin.ByteArray
) {
    
    companion object
}
