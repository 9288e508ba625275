package uniffi.pdb_ffi;

public interface UniffiCallbackInterfacePlatformHooksMethod9 extends com.sun.jna.Callback {
    /**
     * uniffiOutReturn is a plain RustBuffer, not ByValue; the result is written into it.
     */
    public void callback(long uniffiHandle,RustBuffer uniffiOutReturn,UniffiRustCallStatus uniffiCallStatus);
}
