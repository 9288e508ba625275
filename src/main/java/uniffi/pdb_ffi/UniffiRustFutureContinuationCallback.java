/*
 * JNA callback type that the native side calls to report the progress of a future poll.
 */
package uniffi.pdb_ffi;

import com.sun.jna.Callback;

public interface UniffiRustFutureContinuationCallback extends Callback {
    void callback(long data, byte pollResult);
}
