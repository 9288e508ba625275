package uniffi.pdb_ffi

/**
 * An empty companion object lets extension functions be attached to GeoFix itself.
 */
data class GeoFix (
    var `lat`: kotlin.Double, 
    var `lon`: kotlin.Double, 
    var `accuracyM`: kotlin.Float, 
    var `at`: kotlin.ULong
) {
    
    companion object
}
