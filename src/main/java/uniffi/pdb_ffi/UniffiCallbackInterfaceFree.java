/*
 * JNA callback that receives a long handle from native code and returns nothing.
 */
package uniffi.pdb_ffi;

import com.sun.jna.Callback;

public interface UniffiCallbackInterfaceFree extends Callback {
    void callback(long handle);
}
