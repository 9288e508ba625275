package uniffi.pdb_ffi;

import com.sun.jna.Callback;
import com.sun.jna.Pointer;

public interface UniffiCallbackInterfacePlatformHooksMethod10 extends Callback {
    /**
     * Takes its argument buffer as a raw Pointer, not as a by-value RustBuffer.
     */
    void callback(long uniffiHandle, Pointer uniffiArgsBuf, UniffiRustCallStatus uniffiCallStatus);
}
