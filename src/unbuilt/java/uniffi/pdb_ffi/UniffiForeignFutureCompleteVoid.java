/*
 * JNA callback that receives callbackData and a Void result struct passed by value.
 */
package uniffi.pdb_ffi;

public interface UniffiForeignFutureCompleteVoid extends com.sun.jna.Callback {
    public void callback(long callbackData,UniffiForeignFutureResultVoid.UniffiByValue result);
}
