/*
 * Mutable value record pairing a uri, svg text, expiry value and code.
 */
package uniffi.pdb_ffi

data class Offer (
    var `uri`: kotlin.String, 
    var `svg`: kotlin.String, 
    var `expiresAt`: kotlin.ULong, 
    var `code`: kotlin.String
) {
    
    companion object
}
