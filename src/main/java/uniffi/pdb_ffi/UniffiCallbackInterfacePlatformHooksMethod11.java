/*
 * JNA callback passing peer name, capability and detail as RustBuffers by value, and writing a
 * single-byte answer and call status.
 */
package uniffi.pdb_ffi;

import com.sun.jna.Callback;
import com.sun.jna.ptr.ByteByReference;

public interface UniffiCallbackInterfacePlatformHooksMethod11 extends Callback {
    void callback(long uniffiHandle, RustBuffer.ByValue peerName, RustBuffer.ByValue capability,
            RustBuffer.ByValue detail, ByteByReference uniffiOutReturn, UniffiRustCallStatus uniffiCallStatus);
}
