package uniffi.pdb_ffi;

import com.sun.jna.Callback;

public interface UniffiCallbackInterfacePlatformHooksMethod0 extends Callback {
    /**
     * The arguments arrive in one buffer; failures are reported through the call status.
     */
    void callback(long uniffiHandle, RustBuffer uniffiArgsBuf, UniffiRustCallStatus uniffiCallStatus);
}
