/*
 * Binds Kotlin to the native pdb_ffi library: it picks a cleaner, resolves the library name,
 * checks that the native side's contract version and per-function checksums match these bindings,
 * and wraps every native call. A synchronous call creates a fresh UniffiRustCallStatus, passes it
 * to the native function, then turns any non-success status into an exception through
 * uniffiCheckCallStatus. An async call polls a native future handle and parks the coroutine's
 * continuation in uniffiContinuationHandleMap until a poll reports ready, then completes the
 * future, lifts the result and frees the future in every case. The trait-interface helpers work
 * the other way: they run Kotlin code for a native caller and write any exception into the status
 * that caller supplied.
 */
package uniffi.pdb_ffi

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Picks `java.lang.ref.Cleaner` when the runtime provides it and falls back to
 * the JNA based cleaner otherwise.
 */
internal fun UniffiCleaner.Companion.create(): UniffiCleaner {
    // Class.forName throws ClassNotFoundException when the runtime lacks the class, and only that
    // exception selects the fallback; any other failure propagates to the caller.
    return try {
        // Only the presence of the class matters here; the result is dropped.
        Class.forName("java.lang.ref.Cleaner")
        // This branch is reached only after the lookup succeeded, so the java.lang.ref based
        // cleaner is built only where its class is known to exist.
        JavaLangRefCleaner()
    } catch (e: ClassNotFoundException) {
        // Runtimes without java.lang.ref.Cleaner end up here and get the JNA based cleaner
        // instead.
        UniffiJnaCleaner()
    }
}

@Synchronized
internal fun findLibraryName(componentName: String): String {
    // The property key embeds the component name, e.g. componentName "pdb_ffi" reads
    // "uniffi.component.pdb_ffi.libraryOverride"; a set value is returned as is, with no checks.
    val libOverride = System.getProperty("uniffi.component.$componentName.libraryOverride")
    if (libOverride != null) {
        return libOverride
    }
    // Without an override the name is fixed and does not depend on componentName.
    return "pdb_ffi"
}


private val UNIFFI_HANDLEMAP_INITIAL = 1.toLong()



private val UNIFFI_HANDLEMAP_DELTA = 2.toLong()

/**
 * Hands out odd Long handles for Kotlin objects that native code holds (continuations, hooks).
 */
internal class UniffiHandleMap<T: Any> {
    private val map = java.util.concurrent.ConcurrentHashMap<Long, T>()
    private val counter = java.util.concurrent.atomic.AtomicLong(UNIFFI_HANDLEMAP_INITIAL)

    fun insert(obj: T): Long {
        val handle = counter.getAndAdd(UNIFFI_HANDLEMAP_DELTA)
        map.put(handle, obj)
        return handle
    }

    fun clone(handle: Long): Long = insert(get(handle))

    fun get(handle: Long): T = map.get(handle) ?: throw InternalException("UniffiHandleMap.get: Invalid handle")

    fun remove(handle: Long): T = map.remove(handle) ?: throw InternalException("UniffiHandleMap: Invalid handle")
}



/**
 * Holds each suspended continuation under a Long handle while its native future is pending;
 * uniffiRustCallAsync inserts the continuation and passes that handle to the poll function.
 */
internal val uniffiContinuationHandleMap = UniffiHandleMap<CancellableContinuation<Byte>>()

/**
 * Callback slot index and the three callback result codes; the codes use the same values 0, 1 and
 * 2 as the UNIFFI_CALL_* status codes below.
 */
const val IDX_CALLBACK_FREE = 0

const val UNIFFI_CALLBACK_SUCCESS = 0

const val UNIFFI_CALLBACK_ERROR = 1

const val UNIFFI_CALLBACK_UNEXPECTED_ERROR = 2

@Suppress("FunctionName")
/** Version string of the Rust core. */

fun `coreVersion`() =
    
    uniffiRustCall() { _status ->
    UniffiLib.uniffi_pdb_ffi_fn_func_core_version(_status)
}.let {
    // The native function returns its string as a buffer, which is lifted into a Kotlin String
    // only after uniffiRustCall has checked the status, so a failed call throws instead of
    // lifting.
    FfiConverterString.lift(it)
}



@Suppress("FunctionName")
/** Runs the native self test across the FFI boundary and returns its result. */

fun `selfTest`() =
    
    uniffiRustCall() { _status ->
    UniffiLib.uniffi_pdb_ffi_fn_func_self_test(_status)
}.let {
    // Same path as coreVersion: the status is checked first, then the returned buffer is lifted to
    // a String.
    FfiConverterString.lift(it)
}




/**
 * Maps the status to exactly one outcome: return on success, throw the handler's lifted error on
 * error, throw InternalException on panic or any other code.
 */
internal fun <E : Exception> uniffiCheckCallStatus(errorHandler: UniffiRustCallStatusErrorHandler<E>, status: UniffiRustCallStatus) {
    if (status.isSuccess()) {
        return
    } else if (status.isError()) {
        // The error handler decides which exception is built from error_buf, so each call site
        // picks the exception type through the handler it passes in.
        throw errorHandler.lift(status.error_buf)
    } else if (status.isPanic()) {
        // when the rust code sees a panic, it tries to construct a rustBuffer
        // with the message.  but if that code panics, then it just sends back
        // an empty buffer.
        if (status.error_buf.len > 0) {
            // A non-empty buffer carries the panic message and becomes the exception text.
            throw InternalException(FfiConverterString.lift(status.error_buf))
        } else {
            // An empty buffer means no message could be built, so a fixed text is used.
            throw InternalException("Rust panic")
        }
    } else {
        // Any code outside the three known states lands here, with the raw code in the message,
        // e.g. code 5 gives "Unknown rust call status: 5".
        throw InternalException("Unknown rust call status: ${status.code}")
    }
}

/**
 * Compares the bindings' contract version with the one the loaded library reports.
 */
internal fun uniffiCheckContractApiVersion(lib: IntegrityCheckingUniffiLib) {
    // Get the bindings contract version from our ComponentInterface
    val bindings_contract_version = 30
    // Get the scaffolding contract version by calling the into the dylib
    val scaffolding_contract_version = lib.ffi_pdb_ffi_uniffi_contract_version()
    // Any difference fails, whether the library reports a lower or a higher version than 30.
    if (bindings_contract_version != scaffolding_contract_version) {
        throw RuntimeException("UniFFI contract version mismatch: try cleaning and rebuilding your project")
    }
}

@Suppress("UNUSED_PARAMETER")
internal fun uniffiCheckApiChecksums(lib: IntegrityCheckingUniffiLib) {
    // Each native checksum function returns a Short that must equal the expected value; checks run
    // in this fixed order and the first mismatch throws, so later entries are not checked.
    if (lib.uniffi_pdb_ffi_checksum_func_core_version() != 23967.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_func_self_test() != 11207.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_bridgenode_backup_media() != 10915.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_bridgenode_browse() != 19372.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // Int.toShort keeps the low 16 bits, so expected values above 32767 wrap to negatives, e.g.
    // 55274 becomes -10262, matching a signed Short from the library.
    if (lib.uniffi_pdb_ffi_checksum_method_bridgenode_connect() != 55274.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_bridgenode_create_pairing_offer() != 33827.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_bridgenode_delete_snippet() != 58442.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_bridgenode_device_id() != 21684.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_bridgenode_devices() != 36520.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_bridgenode_disconnect() != 16151.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_bridgenode_dismiss_notification() != 20125.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_bridgenode_drop_files() != 54310.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_bridgenode_drop_text() != 23093.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_bridgenode_fetch_shared() != 23309.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_bridgenode_find_device() != 65036.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_bridgenode_fingerprint() != 12874.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_bridgenode_input_send() != 56627.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_bridgenode_input_start() != 14412.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_bridgenode_input_stop() != 31341.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_bridgenode_list_certs() != 14140.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_bridgenode_list_printers() != 9608.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_bridgenode_lock_device() != 65204.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_bridgenode_my_drop() != 19272.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_bridgenode_nearby_devices() != 34573.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_bridgenode_pair_with() != 33084.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_bridgenode_pair_with_code() != 17454.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_bridgenode_print_file() != 53136.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_bridgenode_remove_drop_item() != 46297.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_bridgenode_rename_device() != 53025.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_bridgenode_revoke() != 32431.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_bridgenode_save_snippet() != 48550.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_bridgenode_search_device() != 9953.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_bridgenode_send_cert() != 29262.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_bridgenode_send_clipboard() != 19250.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_bridgenode_send_files() != 59515.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_bridgenode_send_notification() != 46134.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_bridgenode_send_text() != 4930.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_bridgenode_send_url() != 55788.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_bridgenode_set_grant() != 29486.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_bridgenode_set_sync_folders() != 60655.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_bridgenode_shutdown() != 9830.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_bridgenode_snippets() != 24711.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_bridgenode_sync_folders() != 5795.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_bridgenode_sync_now() != 56739.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_bridgenode_sync_snippets() != 8768.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_platformhooks_load_identity() != 49825.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_platformhooks_store_identity() != 40991.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_platformhooks_confirm_pairing() != 8808.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_platformhooks_set_clipboard() != 46123.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_platformhooks_open_url() != 13297.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_platformhooks_on_event() != 18137.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_platformhooks_confirm_consent() != 34903.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_platformhooks_camera_available() != 59808.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_platformhooks_camera_open() != 33128.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_platformhooks_camera_frame() != 47756.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_platformhooks_camera_close() != 47687.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_platformhooks_confirm_detail() != 17275.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_platformhooks_find_ring() != 28002.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_platformhooks_find_locate() != 28561.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_platformhooks_notification_reply() != 65267.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_platformhooks_notification_dismiss() != 54988.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_pdb_ffi_checksum_method_platformhooks_set_clipboard_rich() != 54436.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // The constructor checksum is checked last, after every function and method checksum has
    // passed.
    if (lib.uniffi_pdb_ffi_checksum_constructor_bridgenode_start() != 32155.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
}

/**
 * @suppress
 */
fun uniffiEnsureInitialized() {
    // The integrity-checking library is initialized before the main library; callers can invoke
    // this to force both to load ahead of the first binding call.
    IntegrityCheckingUniffiLib.ensureInitialized()
    UniffiLib.ensureInitialized()
}

/**
 * The Rust call succeeded (the error buffer does not contain data)
 */
const val UNIFFI_CALL_SUCCESS: Byte = 0

/**
 * The Rust call returned an error (the error buffer contains the error data)
 */
const val UNIFFI_CALL_ERROR: Byte = 1

/**
 * The Rust call panicked (the error buffer contains a message string)
 */
const val UNIFFI_CALL_UNEXPECTED_ERROR: Byte = 2

/**
 * Poll results the async loop compares against: only READY ends polling, WAKE or any other value
 * triggers another poll.
 */
const val UNIFFI_RUST_FUTURE_POLL_READY: Byte = 0

const val UNIFFI_RUST_FUTURE_POLL_WAKE: Byte = 1

// Call a rust function that returns a plain value
private inline fun <U> uniffiRustCall(crossinline callback: (UniffiRustCallStatus) -> U): U {
    // Uses the null error handler, so plain calls have no typed error of their own to lift.
    return uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler, callback)
}

// Call a rust function and raise the handler's error if the call failed.
private inline fun <T, E : Exception> uniffiRustCallWithError(errorHandler: UniffiRustCallStatusErrorHandler<E>, crossinline callback: (UniffiRustCallStatus) -> T): T {
    // A fresh status per call, so no state leaks from one native call into the next.
    val status = UniffiRustCallStatus()
    // The native return value is captured before the status is examined; if the call failed it is
    // discarded because the check below throws.
    val returnValue = callback(status)
    // Must run before the value is returned so callers never see a result from a failed call.
    uniffiCheckCallStatus(errorHandler, status)
    return returnValue
}

/**
 * Drives a native future by handle: pollFunc is called repeatedly until ready, completeFunc then
 * yields the raw value of type F, liftFunc converts it to T, and freeFunc releases the handle.
 */
internal suspend fun <T, F, E : Exception> uniffiRustCallAsync(
    rustFuture: Long,
    pollFunc: (Long, UniffiRustFutureContinuationCallback, Long) -> Unit,
    completeFunc: (Long, UniffiRustCallStatus) -> F,
    freeFunc: (Long) -> Unit,
    liftFunc: (F) -> T,
    errorHandler: UniffiRustCallStatusErrorHandler<E>
): T {
    // The try/finally guarantees freeFunc runs once whether the call returns, throws an error or
    // is cancelled.
    try {
        do {
            // The coroutine stays suspended until the continuation stored under handle is resumed
            // with a poll code; cancellation while suspended throws out of this call and still
            // reaches the finally.
            val pollResult = suspendCancellableCoroutine<Byte> { continuation ->
                val handle = uniffiContinuationHandleMap.insert(
                    continuation
                )
                // The callback and the handle travel together into the native poll, so the code
                // that reports the poll result can look up the right continuation.
                pollFunc(
                    rustFuture,
                    uniffiRustFutureContinuationCallbackImpl,
                    handle
                )
            }
        } while (pollResult != UNIFFI_RUST_FUTURE_POLL_READY)

        // completeFunc runs under uniffiRustCallWithError, so a failed completion throws through
        // errorHandler before liftFunc ever runs.
        return liftFunc(
            uniffiRustCallWithError(errorHandler, { status -> completeFunc(rustFuture, status) })
        )
    } finally {
        // Runs after the result has been lifted or after an exception; the future handle must not
        // be used after this.
        freeFunc(rustFuture)
    }
}

@Suppress("UNUSED_PARAMETER")
internal inline fun <T> uniffiTraitInterfaceCall(
    callStatus: UniffiRustCallStatus,
    makeCall: () -> T,
    writeReturn: (T) -> Unit
) {
    // Used when native code calls into a Kotlin implementation: the return value is written only
    // on success, otherwise the status records the failure.
    try {
        writeReturn(makeCall())
    } catch(e: Exception) {
        // Every caught exception is reported as an unexpected error, since this variant has no
        // declared error type to lower.
        callStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
        // If building the stack trace itself throws, an empty string is sent so the status is
        // still filled in.
        val errorString = try {
            e.stackTraceToString()
        } catch (_: Throwable) {
            ""
        }
        // The stack trace text is lowered into a buffer so the native caller receives it as the
        // error message.
        callStatus.error_buf = FfiConverterString.lower(errorString)
    }
}

/**
 * E is reified so the runtime check below can tell the declared error type apart from other
 * exceptions.
 */
internal inline fun <T, reified E: Throwable> uniffiTraitInterfaceCallWithError(
    callStatus: UniffiRustCallStatus,
    makeCall: () -> T,
    writeReturn: (T) -> Unit,
    lowerError: (E) -> RustBuffer.ByValue
) {
    try {
        writeReturn(makeCall())
    } catch (e: Exception) {
        // Only exceptions of type E, or a subtype, are lowered as declared errors; an unrelated
        // exception such as an IllegalStateException falls through to the unexpected-error branch.
        if (e is E) {
            // Code 1 tells the caller error_buf holds a lowered E produced by lowerError.
            callStatus.code = UNIFFI_CALL_ERROR
            callStatus.error_buf = lowerError(e)
        } else {
            // Same handling as uniffiTraitInterfaceCall: code 2 and the stack trace text as the
            // message.
            callStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
            val errorString = try {
                e.stackTraceToString()
            } catch (_: Throwable) {
                ""
            }
            callStatus.error_buf = FfiConverterString.lower(errorString)
        }
    }
}

/**
 * Scoped use of a Disposable: the block receives the receiver itself, and on a null receiver it
 * runs with null and no destroy is attempted.
 */
public inline fun <T: Disposable?, R> T.use(block: (T) -> R): R =
    try {
        // The block's result or its exception is what the caller sees; cleanup below never
        // replaces it.
        block(this)
    } finally {
        // Exceptions from destroy are caught and dropped, so an exception from the block is not
        // masked by a cleanup failure.
        try {
            // N.B. our implementation is on the nullable type `Disposable?`.
            this?.destroy()
        } catch (e: Throwable) {
            // swallow
        }
    }
