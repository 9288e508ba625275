package uniffi.pdb_ffi;

import com.sun.jna.Callback;
import com.sun.jna.ptr.ByteByReference;

public interface UniffiCallbackInterfacePlatformHooksMethod11 extends Callback {
    /**
     * Three by-value buffers in; the one-byte result goes out through uniffiOutReturn.
     */
    void callback(long uniffiHandle, RustBuffer.ByValue uniffiArgsBuf0, RustBuffer.ByValue uniffiArgsBuf1,
            RustBuffer.ByValue uniffiArgsBuf2, ByteByReference uniffiOutReturn, UniffiRustCallStatus uniffiCallStatus);
}
