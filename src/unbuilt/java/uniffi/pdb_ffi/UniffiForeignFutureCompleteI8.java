/*
 * JNA callback that receives callbackData and an I8 result struct passed by value.
 */
package uniffi.pdb_ffi;

public interface UniffiForeignFutureCompleteI8 extends com.sun.jna.Callback {
    public void callback(long callbackData,UniffiForeignFutureResultI8.UniffiByValue result);
}
