/*
 * JNA callback taking an int seconds value and a RustBuffer message, answering one byte through
 * uniffiOutReturn.
 */
package uniffi.pdb_ffi;

import com.sun.jna.Callback;
import com.sun.jna.ptr.ByteByReference;

public interface UniffiCallbackInterfacePlatformHooksMethod12 extends Callback {
    void callback(long uniffiHandle, int seconds, RustBuffer.ByValue message,
            ByteByReference uniffiOutReturn, UniffiRustCallStatus uniffiCallStatus);
}
