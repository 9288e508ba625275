/*
 * JNA callback that receives callbackData and an I16 result struct passed by value.
 */
package uniffi.pdb_ffi;

public interface UniffiForeignFutureCompleteI16 extends com.sun.jna.Callback {
    public void callback(long callbackData,UniffiForeignFutureResultI16.UniffiByValue result);
}
