/*
 * JNA callback passing peer name, peer platform and sas as RustBuffers; the byte reference carries
 * its answer.
 */
package uniffi.pdb_ffi;

import com.sun.jna.Callback;
import com.sun.jna.ptr.ByteByReference;

public interface UniffiCallbackInterfacePlatformHooksMethod2 extends Callback {
    void callback(long uniffiHandle, RustBuffer.ByValue peerName, RustBuffer.ByValue peerPlatform,
            RustBuffer.ByValue sas, ByteByReference uniffiOutReturn, UniffiRustCallStatus uniffiCallStatus);
}
