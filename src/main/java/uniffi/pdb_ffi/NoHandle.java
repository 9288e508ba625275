package uniffi.pdb_ffi;

// Singleton marker object.
public final class NoHandle {
    /**
     * The sole instance; compare by identity.
     */
    public static final NoHandle INSTANCE = new NoHandle();

    private NoHandle() {}
}
