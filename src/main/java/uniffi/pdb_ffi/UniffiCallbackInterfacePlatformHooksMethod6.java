/*
 * JNA callback signature taking a handle plus peerName and capability buffers; its byte result is
 * written through uniffiOutReturn.
 */
package uniffi.pdb_ffi;

import com.sun.jna.ptr.ByteByReference;

public interface UniffiCallbackInterfacePlatformHooksMethod6 extends com.sun.jna.Callback {
    public void callback(long uniffiHandle,RustBuffer.ByValue peerName,RustBuffer.ByValue capability,ByteByReference uniffiOutReturn,UniffiRustCallStatus uniffiCallStatus);
}
