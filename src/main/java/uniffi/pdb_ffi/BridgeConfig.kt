/*
 * Mutable settings record holding directory paths, device identity and an mDNS flag.
 */
package uniffi.pdb_ffi

data class BridgeConfig (
    var dataDir: String, 
    var downloadDir: String, 
    var deviceName: String, 
    var deviceType: String, 
    var enableMdns: Boolean, 
) {
    
    companion object
}
