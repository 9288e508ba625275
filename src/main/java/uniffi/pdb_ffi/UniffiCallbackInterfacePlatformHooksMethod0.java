package uniffi.pdb_ffi;

import com.sun.jna.Callback;

public interface UniffiCallbackInterfacePlatformHooksMethod0 extends Callback {
    /**
     * The result is written into uniffiOutReturn; failures are reported through the call status.
     */
    void callback(long uniffiHandle, RustBuffer uniffiOutReturn, UniffiRustCallStatus uniffiCallStatus);
}
