package uniffi.pdb_ffi

// Singleton marker object.
object NoHandle
