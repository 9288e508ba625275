package uniffi.pdb_ffi;

import com.sun.jna.Callback;

public interface UniffiCallbackInterfacePlatformHooksMethod13 extends Callback {
    /**
     * Same shape as Method0: the result is written into uniffiOutReturn.
     */
    void callback(long uniffiHandle, RustBuffer uniffiOutReturn, UniffiRustCallStatus uniffiCallStatus);
}
