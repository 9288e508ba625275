/*
 * JNA callback that receives callbackData and an I64 result struct passed by value.
 */
package uniffi.pdb_ffi;

public interface UniffiForeignFutureCompleteI64 extends com.sun.jna.Callback {
    public void callback(long callbackData,UniffiForeignFutureResultI64.UniffiByValue result);
}
