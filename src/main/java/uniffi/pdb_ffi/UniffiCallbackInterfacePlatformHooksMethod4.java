/*
 * JNA callback receiving a url RustBuffer by value; one byte comes back through the
 * ByteByReference.
 */
package uniffi.pdb_ffi;

import com.sun.jna.Callback;
import com.sun.jna.ptr.ByteByReference;

public interface UniffiCallbackInterfacePlatformHooksMethod4 extends Callback {
    void callback(long uniffiHandle, RustBuffer.ByValue url, ByteByReference uniffiOutReturn,
            UniffiRustCallStatus uniffiCallStatus);
}
