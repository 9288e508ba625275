package uniffi.pdb_ffi;

import com.sun.jna.ptr.ByteByReference;

public interface UniffiCallbackInterfacePlatformHooksMethod8 extends com.sun.jna.Callback {
    /**
     * shouldCancel arrives as a byte; the byte result goes through uniffiOutReturn.
     */
    public void callback(long uniffiHandle,int count,byte shouldCancel,ByteByReference uniffiOutReturn,UniffiRustCallStatus uniffiCallStatus);
}
