package uniffi.pdb_ffi;

/**
 * The cleaner interface for Object finalization code to run.
 *
 * The cleaner registers objects and returns cleanables, so we are
 * defining a `UniffiCleaner` with a `UniffiCleaner.Cleanable` to abstract the
 * different implementations.
 */
public interface UniffiCleaner {
    public static final Companion COMPANION = Companion.INSTANCE;

    /**
     * Returns a handle whose clean() runs cleanUpTask for the registered value.
     */
    Cleanable register(Object value, Runnable cleanUpTask);

    interface Cleanable {
        void clean();
    }

    final class Companion {
        /**
         * Single shared instance; the private constructor prevents any others.
         */
        static final Companion INSTANCE = new Companion();

        private Companion(){
        }
    }
}
