/*
 * Mutable value record of unsigned counts for files, bytes, resumed bytes and elapsed time.
 */
package uniffi.pdb_ffi

data class Report (
    var `files`: kotlin.ULong, 
    var `bytes`: kotlin.ULong, 
    var `resumedBytes`: kotlin.ULong, 
    var `elapsedMs`: kotlin.ULong
) {
    
    companion object
}
