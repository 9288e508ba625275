/*
 * JNA callback that receives callbackData and an F64 result struct passed by value.
 */
package uniffi.pdb_ffi;

public interface UniffiForeignFutureCompleteF64 extends com.sun.jna.Callback {
    public void callback(long callbackData,UniffiForeignFutureResultF64.UniffiByValue result);
}
