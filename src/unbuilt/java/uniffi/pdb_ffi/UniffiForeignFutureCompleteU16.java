/*
 * JNA callback that receives callbackData and a U16 result struct passed by value.
 */
package uniffi.pdb_ffi;

public interface UniffiForeignFutureCompleteU16 extends com.sun.jna.Callback {
    public void callback(long callbackData,UniffiForeignFutureResultU16.UniffiByValue result);
}
