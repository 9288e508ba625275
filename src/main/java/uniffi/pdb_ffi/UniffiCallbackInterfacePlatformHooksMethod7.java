/*
 * JNA callback signature taking only a handle; its byte result is written through uniffiOutReturn.
 */
package uniffi.pdb_ffi;

import com.sun.jna.ptr.ByteByReference;

public interface UniffiCallbackInterfacePlatformHooksMethod7 extends com.sun.jna.Callback {
    public void callback(long uniffiHandle,ByteByReference uniffiOutReturn,UniffiRustCallStatus uniffiCallStatus);
}
