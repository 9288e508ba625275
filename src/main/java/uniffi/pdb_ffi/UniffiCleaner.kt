package uniffi.pdb_ffi

/**
 * The cleaner interface for Object finalization code to run.
 *
 * The cleaner registers objects and returns cleanables, so we are
 * defining a `UniffiCleaner` with a `UniffiCleaner.Cleanable` to abstract the
 * different implementations.
 */
interface UniffiCleaner {
    /**
     * Returns a handle whose clean() runs cleanUpTask for the registered value.
     */
    fun register(value: Any, cleanUpTask: Runnable): UniffiCleaner.Cleanable

    interface Cleanable {
        fun clean()
    }

    companion object
}

// The cleaner for runtimes with java.lang.ref.Cleaner.
private class JavaLangRefCleanable(val cleanable: java.lang.ref.Cleaner.Cleanable) : UniffiCleaner.Cleanable {
    override fun clean() = cleanable.clean()
}

internal class JavaLangRefCleaner : UniffiCleaner {
    val cleaner = java.lang.ref.Cleaner.create()

    override fun register(value: Any, cleanUpTask: Runnable): UniffiCleaner.Cleanable =
        JavaLangRefCleanable(cleaner.register(value, cleanUpTask))
}

// The fallback cleaner, built on JNA's own.
private class UniffiJnaCleanable(private val cleanable: com.sun.jna.internal.Cleaner.Cleanable) : UniffiCleaner.Cleanable {
    override fun clean() = cleanable.clean()
}

internal class UniffiJnaCleaner : UniffiCleaner {
    private val cleaner = com.sun.jna.internal.Cleaner.getCleaner()

    override fun register(value: Any, cleanUpTask: Runnable): UniffiCleaner.Cleanable =
        UniffiJnaCleanable(cleaner.register(value, cleanUpTask))
}
