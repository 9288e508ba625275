/*
 * JNA callback that receives callbackData and a RustBuffer result struct passed by value.
 */
package uniffi.pdb_ffi;

public interface UniffiForeignFutureCompleteRustBuffer extends com.sun.jna.Callback {
    public void callback(long callbackData,UniffiForeignFutureResultRustBuffer.UniffiByValue result);
}
