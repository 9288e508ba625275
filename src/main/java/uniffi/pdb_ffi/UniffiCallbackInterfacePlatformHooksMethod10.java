package uniffi.pdb_ffi;

import com.sun.jna.Callback;
import com.sun.jna.Pointer;

public interface UniffiCallbackInterfacePlatformHooksMethod10 extends Callback {
    /**
     * Takes its out-return as a raw Pointer, not as a RustBuffer.
     */
    void callback(long uniffiHandle, Pointer uniffiOutReturn, UniffiRustCallStatus uniffiCallStatus);
}
