/*
 * JNA callback that receives callbackData and an I32 result struct passed by value.
 */
package uniffi.pdb_ffi;

public interface UniffiForeignFutureCompleteI32 extends com.sun.jna.Callback {
    public void callback(long callbackData,UniffiForeignFutureResultI32.UniffiByValue result);
}
