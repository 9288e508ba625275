/*
 * JNA callback taking a key RustBuffer by value and writing a one-byte result plus call status.
 */
package uniffi.pdb_ffi;

import com.sun.jna.Callback;
import com.sun.jna.ptr.ByteByReference;

public interface UniffiCallbackInterfacePlatformHooksMethod15 extends Callback {
    void callback(long uniffiHandle, RustBuffer.ByValue key, ByteByReference uniffiOutReturn,
            UniffiRustCallStatus uniffiCallStatus);
}
