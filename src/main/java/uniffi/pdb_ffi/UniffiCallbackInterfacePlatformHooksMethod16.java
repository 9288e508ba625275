/*
 * JNA callback taking a clip RustBuffer by value; its one-byte result goes into uniffiOutReturn.
 */
package uniffi.pdb_ffi;

import com.sun.jna.Callback;
import com.sun.jna.ptr.ByteByReference;

public interface UniffiCallbackInterfacePlatformHooksMethod16 extends Callback {
    void callback(long uniffiHandle, RustBuffer.ByValue clip, ByteByReference uniffiOutReturn,
            UniffiRustCallStatus uniffiCallStatus);
}
