/*
 * JNA callback signature taking a handle and an eventJson buffer passed by value, with status
 * written into uniffiCallStatus.
 */
package uniffi.pdb_ffi;

public interface UniffiCallbackInterfacePlatformHooksMethod5 extends com.sun.jna.Callback {
    public void callback(long uniffiHandle,RustBuffer.ByValue eventJson,com.sun.jna.Pointer uniffiOutReturn,UniffiRustCallStatus uniffiCallStatus);
}
