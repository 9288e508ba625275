package uniffi.pdb_ffi;

public interface UniffiCallbackInterfacePlatformHooksMethod9 extends com.sun.jna.Callback {
    /**
     * csv is a plain RustBuffer, not ByValue; no result out-parameter exists.
     */
    public void callback(long uniffiHandle,RustBuffer csv,UniffiRustCallStatus uniffiCallStatus);
}
