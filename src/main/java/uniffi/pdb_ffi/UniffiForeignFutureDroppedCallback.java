package uniffi.pdb_ffi;

/**
 * Callback invoked with the handle of a foreign future that has been dropped.
 */
public interface UniffiForeignFutureDroppedCallback extends com.sun.jna.Callback {
    /**
     * Takes only the handle; nothing is returned to native code.
     */
    public void callback(long handle);
}
