/*
 * JNA callback that maps one long handle to another and may throw InternalException.
 */
package uniffi.pdb_ffi;

import com.sun.jna.Callback;

public interface UniffiCallbackInterfaceClone extends Callback {
    long callback(long handle) throws uniffi.pdb_ffi.InternalException;
}
