/*
 * JNA callback with a single text RustBuffer argument, answering one byte through uniffiOutReturn
 * and reporting through the call status.
 */
package uniffi.pdb_ffi;

import com.sun.jna.Callback;
import com.sun.jna.ptr.ByteByReference;

public interface UniffiCallbackInterfacePlatformHooksMethod3 extends Callback {
    void callback(long uniffiHandle, RustBuffer.ByValue text, ByteByReference uniffiOutReturn,
            UniffiRustCallStatus uniffiCallStatus);
}
