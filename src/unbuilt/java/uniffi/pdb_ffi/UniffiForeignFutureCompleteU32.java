/*
 * JNA callback that receives callbackData and a U32 result struct passed by value.
 */
package uniffi.pdb_ffi;

public interface UniffiForeignFutureCompleteU32 extends com.sun.jna.Callback {
    public void callback(long callbackData,UniffiForeignFutureResultU32.UniffiByValue result);
}
