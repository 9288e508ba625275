/*
 * JNA callback that receives callbackData and a U8 result struct passed by value.
 */
package uniffi.pdb_ffi;

public interface UniffiForeignFutureCompleteU8 extends com.sun.jna.Callback {
    public void callback(long callbackData,UniffiForeignFutureResultU8.UniffiByValue result);
}
