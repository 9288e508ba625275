/*
 * JNA callback taking key and text RustBuffers by value, returning one byte through the reference
 * plus status.
 */
package uniffi.pdb_ffi;

import com.sun.jna.Callback;
import com.sun.jna.ptr.ByteByReference;

public interface UniffiCallbackInterfacePlatformHooksMethod14 extends Callback {
    void callback(long uniffiHandle, RustBuffer.ByValue key, RustBuffer.ByValue text,
            ByteByReference uniffiOutReturn, UniffiRustCallStatus uniffiCallStatus);
}
