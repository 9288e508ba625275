package uniffi.pdb_ffi;

/**
 * Stateless holder with only a private constructor, so INSTANCE is the only instance.
 */
public final class UniffiWithHandle {
    public static final int $stable = 0;
    public static final UniffiWithHandle INSTANCE = new UniffiWithHandle();
    private UniffiWithHandle() {
    }
}
