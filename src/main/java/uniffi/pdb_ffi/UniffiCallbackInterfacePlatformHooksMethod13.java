package uniffi.pdb_ffi;

import com.sun.jna.Callback;

public interface UniffiCallbackInterfacePlatformHooksMethod13 extends Callback {
    /**
     * Same shape as Method0: one buffer argument and no return value.
     */
    void callback(long uniffiHandle, RustBuffer uniffiArgsBuf, UniffiRustCallStatus uniffiCallStatus);
}
