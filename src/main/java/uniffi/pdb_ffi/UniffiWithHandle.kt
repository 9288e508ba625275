package uniffi.pdb_ffi

/**
 * Stateless marker that selects the constructor taking an existing handle.
 */
object UniffiWithHandle
