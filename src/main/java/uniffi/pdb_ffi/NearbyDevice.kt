/*
 * Mutable value record of a device's id, name, type and trusted flag.
 */
package uniffi.pdb_ffi

data class NearbyDevice (
    var `deviceId`: kotlin.String, 
    var `name`: kotlin.String, 
    var `deviceType`: kotlin.String, 
    var `trusted`: kotlin.Boolean
) {
    
    companion object
}
