/*
 * JNA callback that receives callbackData and a U64 result struct passed by value.
 */
package uniffi.pdb_ffi;

public interface UniffiForeignFutureCompleteU64 extends com.sun.jna.Callback {
    public void callback(long callbackData,UniffiForeignFutureResultU64.UniffiByValue result);
}
