/*
 * JNA callback that receives callbackData and an F32 result struct passed by value.
 */
package uniffi.pdb_ffi;

public interface UniffiForeignFutureCompleteF32 extends com.sun.jna.Callback {
    public void callback(long callbackData,UniffiForeignFutureResultF32.UniffiByValue result);
}
