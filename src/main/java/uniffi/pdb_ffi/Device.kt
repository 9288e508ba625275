package uniffi.pdb_ffi

/**
 * An empty companion object lets extension functions be attached to Device itself.
 */
data class Device (
    var `deviceId`: kotlin.String, 
    var `name`: kotlin.String, 
    var `platform`: kotlin.String, 
    var `deviceType`: kotlin.String, 
    var `state`: kotlin.String, 
    var `transport`: kotlin.String?, 
    var `fingerprint`: kotlin.String, 
    var `blocked`: kotlin.Boolean, 
    var `grants`: Map<kotlin.String, kotlin.String>
) {
    
    companion object
}
