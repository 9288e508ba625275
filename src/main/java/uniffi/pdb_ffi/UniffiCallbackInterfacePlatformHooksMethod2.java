package uniffi.pdb_ffi;

import com.sun.jna.Callback;
import com.sun.jna.ptr.ByteByReference;

public interface UniffiCallbackInterfacePlatformHooksMethod2 extends Callback {
    /**
     * Same shape as Method11: three buffers in, one byte out.
     */
    void callback(long uniffiHandle, RustBuffer.ByValue uniffiArgsBuf0, RustBuffer.ByValue uniffiArgsBuf1,
            RustBuffer.ByValue uniffiArgsBuf2, ByteByReference uniffiOutReturn, UniffiRustCallStatus uniffiCallStatus);
}
