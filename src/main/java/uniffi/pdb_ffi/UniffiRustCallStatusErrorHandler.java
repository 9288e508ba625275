/*
 * Turns the error buffer that a failed native call leaves in its status into an error of type E.
 */
package uniffi.pdb_ffi;

public interface UniffiRustCallStatusErrorHandler<E> {
    E lift(RustBuffer.ByValue errorBuf);
}
