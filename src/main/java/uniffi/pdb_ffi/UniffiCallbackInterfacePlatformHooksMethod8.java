package uniffi.pdb_ffi;

import com.sun.jna.ptr.ByteByReference;

public interface UniffiCallbackInterfacePlatformHooksMethod8 extends com.sun.jna.Callback {
    /**
     * fps arrives as a byte; the byte result goes through uniffiOutReturn.
     */
    public void callback(long uniffiHandle,int width,byte fps,ByteByReference uniffiOutReturn,UniffiRustCallStatus uniffiCallStatus);
}
