/*
 * JNA callback taking a handle and one RustBuffer argument, answering one byte plus call status.
 */
package uniffi.pdb_ffi;

import com.sun.jna.Callback;
import com.sun.jna.ptr.ByteByReference;

public interface UniffiCallbackInterfacePlatformHooksMethod1 extends Callback {
    void callback(long uniffiHandle, RustBuffer.ByValue data, ByteByReference uniffiOutReturn,
            UniffiRustCallStatus uniffiCallStatus);
}
