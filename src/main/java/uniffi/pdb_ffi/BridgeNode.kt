/*
 * Wraps a Rust-side bridge object behind a Kotlin handle and forwards each method to a matching
 * native function in UniffiLib. Instances come from the suspending start factory or from a lifted
 * handle. Every method call goes through callWithHandle, which takes a reference in callCounter,
 * hands a freshly cloned handle to the native function and releases the reference afterwards.
 * Blocking methods fill a UniffiRustCallStatus, check it and lift the result, while suspending
 * methods pass the native future with its poll, complete and free functions to
 * uniffiRustCallAsync. The Rust object is released through cleanable when the reference count
 * reaches zero.
 */
package uniffi.pdb_ffi

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * Lifetime is tracked by two fields: wasDestroyed records whether the creation reference has been
 * dropped, and callCounter counts that reference plus every call in flight. Nothing is freed while
 * a call holds a reference, even if destroy or close runs on another thread at the same moment.
 */
open class BridgeNode : Disposable, AutoCloseable, BridgeNodeInterface
{
    // Used for objects that own a real Rust handle. The handle is registered with the cleaner here
    // so the Rust object has a release path even if destroy is never called.
    constructor(withHandle: UniffiWithHandle, handle: Long) {
        this.handle = handle
        // UniffiCleanAction is a nested class, not an inner one, so it holds only the Long handle
        // and no reference back to this BridgeNode; the registered instance can therefore still
        // become unreachable.
        cleanable =
            UniffiLib.getCLEANER().register(this, UniffiCleanAction(handle))
    }

    // Builds an instance with no Rust object behind it. With handle 0 and no cleanable, destroy
    // only updates the counters, and any method call fails in uniffiCloneHandle.
    constructor(noHandle: NoHandle) {
        handle = 0
        cleanable = null
    }

    // Flipped from false to true once by destroy through compareAndSet, so the creation reference
    // in callCounter is dropped at most once, however many times destroy or close is called.
    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    // Starts at 1 for the reference held since creation; each running call adds 1. Example: idle
    // object is 1, two concurrent calls make it 3, destroy then brings it to 2, and the last of
    // the two calls to finish brings it to 0 and triggers cleanup. Zero is terminal:
    // callWithHandle refuses to increment from 0.
    private val callCounter: AtomicLong = AtomicLong(1)

    /** Handle of the Rust object, or 0 for an instance built with [NoHandle]. */
    val handle: Long
    // Null only for NoHandle instances, which is why every clean() call site uses the safe-call
    // operator.
    val cleanable: UniffiCleaner.Cleanable?

    /**
     * Frees the Rust object behind [handle] when run by the cleaner.
     */
    class UniffiCleanAction(private val handle: Long) : Runnable {
        // Called through cleanable, either explicitly when callCounter reaches zero or by the
        // cleaner after the instance becomes unreachable.
        override fun run() {
            if (handle == 0L) {
                // Fake object created with `NoHandle` - don't attempt to free.
                return
            }

            // A fresh status is filled by the free call and then checked with the null handler,
            // the same handler the blocking getters use.
            val status = UniffiRustCallStatus()
            UniffiLib.uniffi_pdb_ffi_fn_free_bridgenode(handle, status)
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
        }
    }

    // Holds the only way shown here to create a BridgeNode from Kotlin inputs; the constructors
    // take an already existing handle.
    companion object {
        /**
         * Lowers config and hooks, then awaits a u64 future whose value is the new object's
         * handle; FfiConverterTypeBridgeNode.lift turns that handle into a BridgeNode. Failures
         * are mapped with BridgeException.ErrorHandler.
         */
        suspend fun start(`config`: BridgeConfig, `hooks`: PlatformHooks): BridgeNode = uniffiRustCallAsync(
            UniffiLib.uniffi_pdb_ffi_fn_constructor_bridgenode_start(
                FfiConverterTypeBridgeConfig.lower(`config`), FfiConverterTypePlatformHooks.lower(`hooks`),
            ),
            { future, callback, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_poll_u64(future, callback, continuation) },
            { future, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_complete_u64(future, continuation) },
            { future -> UniffiLib.ffi_pdb_ffi_rust_future_free_u64(future) },
            // lift function
            { FfiConverterTypeBridgeNode.lift(it) },
            // Error FFI converter
            BridgeException.ErrorHandler,
        )
    }

    /**
     * Returns whether [destroy] has been called.
     */
    val uniffiIsDestroyed: Boolean
        get() = wasDestroyed.get()

    /**
     * Runs [block] with a cloned handle while holding a call reference, so the
     * Rust object cannot be freed during the call.
     */
    internal inline fun <R> callWithHandle(block: (handle: Long) -> R): R {
        // Take a call reference with a compare-and-set retry loop.
        do {
            // Reads the current count on each pass, because another thread may change it between
            // this read and the compareAndSet below, which then fails and the loop retries.
            val count = callCounter.get()
            // Zero means destroy ran and no call is left, so cleanup has already been triggered
            // and the handle must not be used. Example: destroy on an idle object takes 1 to 0,
            // and any later call throws here.
            if (count == 0L) {
                throw IllegalStateException(this.javaClass.simpleName + " object has already been destroyed")
            }
            // Guards the increment so count + 1 cannot wrap to a negative value.
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException(this.javaClass.simpleName + " call counter would overflow")
            }
        } while (!callCounter.compareAndSet(count, count + 1L))
        // The finally block releases the reference even when uniffiCloneHandle or block throws, so
        // a failing call cannot keep the count above zero forever.
        try {
            // The block receives a new cloned handle, not the stored one. For suspending methods
            // the block only starts the native future, so the reference is released before the
            // future is awaited.
            return block(uniffiCloneHandle())
        } finally {
            // Release the call reference; the last one frees the Rust object.
            if (callCounter.decrementAndGet() == 0L) {
                // This branch fires when destroy ran while this call was active. Example: count 2
                // during the call, destroy takes it to 1, and this decrement takes it to 0, so the
                // call that finishes last does the cleanup instead of destroy.
                cleanable?.clean()
            }
        }
    }

    // Asks the native side for a second handle to the same object; callWithHandle uses it so every
    // native method gets its own handle. It throws for NoHandle instances, whose handle is 0,
    // before any native call is made.
    fun uniffiCloneHandle(): Long {
        if (handle == 0L) {
            throw InternalException("uniffiCloneHandle() called on NoHandle object")
        }
        // The clone result is returned only after its status has been checked.
        val status = UniffiRustCallStatus()
        val clonedHandle = UniffiLib.uniffi_pdb_ffi_fn_clone_bridgenode(handle, status)
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
        return clonedHandle
    }

    // Example: on an idle object the count goes from 1 to 0 and cleanup runs at once; during a
    // call it goes from 2 to 1 and the call's finally block cleans up. A second destroy fails the
    // compareAndSet and leaves the count unchanged.
    override fun destroy() {
        // Drops the reference taken at creation time, only once.
        if (wasDestroyed.compareAndSet(false, true) && callCounter.decrementAndGet() == 0L) {
            cleanable?.clean()
        }
    }

    // Delegates to destroy, so closing an object that was already destroyed or closed has no
    // further effect.
    @Synchronized
    override fun close() {
        destroy()
    }

    // Every suspending method follows this shape: lower the arguments, start the native future
    // with a cloned handle, and pass the poll, complete and free functions for the future's result
    // type (here a Rust buffer) to uniffiRustCallAsync, together with the lift and error handler.
    override suspend fun backupMedia(`id`: kotlin.String, `paths`: List<kotlin.String>): kotlin.String = uniffiRustCallAsync(
        callWithHandle { h ->
            UniffiLib.uniffi_pdb_ffi_fn_method_bridgenode_backup_media(
                h, FfiConverterString.lower(`id`), FfiConverterSequenceString.lower(`paths`),
            )
        },
        { future, callback, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.ffi_pdb_ffi_rust_future_free_rust_buffer(future) },
        // lift function
        { FfiConverterString.lift(it) },
        // Error FFI converter
        BridgeException.ErrorHandler,
    )

    
    // Same Rust-buffer future shape as backupMedia, with the result lifted as a String.
    override suspend fun browse(`id`: kotlin.String, `paths`: List<kotlin.String>): kotlin.String = uniffiRustCallAsync(
        callWithHandle { h ->
            UniffiLib.uniffi_pdb_ffi_fn_method_bridgenode_browse(
                h, FfiConverterString.lower(`id`), FfiConverterSequenceString.lower(`paths`),
            )
        },
        { future, callback, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.ffi_pdb_ffi_rust_future_free_rust_buffer(future) },
        // lift function
        { FfiConverterString.lift(it) },
        // Error FFI converter
        BridgeException.ErrorHandler,
    )

    
    // Uses the void family of future functions; the lift simply produces Unit, so only the error
    // path carries information.
    override suspend fun connect(`id`: kotlin.String)  = uniffiRustCallAsync(
        callWithHandle { h ->
            UniffiLib.uniffi_pdb_ffi_fn_method_bridgenode_connect(
                h, FfiConverterString.lower(`id`),
            )
        },
        { future, callback, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_poll_void(future, callback, continuation) },
        { future, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_complete_void(future, continuation) },
        { future -> UniffiLib.ffi_pdb_ffi_rust_future_free_void(future) },
        // lift function
        { Unit },
        // Error FFI converter
        BridgeException.ErrorHandler,
    )

    
    // Blocking methods lift the raw result outside callWithHandle, so the call reference is
    // already released while the returned value is converted. The status is checked with the null
    // handler, not BridgeException.ErrorHandler.
    override fun createPairingOffer(): Offer = FfiConverterTypeOffer.lift(callWithHandle { h ->
        val status = UniffiRustCallStatus()
        val result = UniffiLib.uniffi_pdb_ffi_fn_method_bridgenode_create_pairing_offer(h, status)
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
        result
    })

    
    // Unlike the blocking getters, this checks the status with BridgeException.ErrorHandler. The
    // raw result is converted to Boolean by FfiConverterBoolean.
    override fun deleteSnippet(`id`: kotlin.String): kotlin.Boolean = FfiConverterBoolean.lift(callWithHandle { h ->
        val status = UniffiRustCallStatus()
        val result = UniffiLib.uniffi_pdb_ffi_fn_method_bridgenode_delete_snippet(h, FfiConverterString.lower(`id`), status)
        uniffiCheckCallStatus(BridgeException.ErrorHandler, status)
        result
    })

    
    // Takes no arguments beyond the handle; the String is lifted from the returned value after the
    // call reference is released.
    override fun deviceId(): kotlin.String = FfiConverterString.lift(callWithHandle { h ->
        val status = UniffiRustCallStatus()
        val result = UniffiLib.uniffi_pdb_ffi_fn_method_bridgenode_device_id(h, status)
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
        result
    })

    
    // The returned value is lifted as a whole list of Device records by
    // FfiConverterSequenceTypeDevice.
    override fun devices(): List<Device> = FfiConverterSequenceTypeDevice.lift(callWithHandle { h ->
        val status = UniffiRustCallStatus()
        val result = UniffiLib.uniffi_pdb_ffi_fn_method_bridgenode_devices(h, status)
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
        result
    })

    
    // Same void-future shape as connect, with the same single id argument.
    override suspend fun disconnect(`id`: kotlin.String)  = uniffiRustCallAsync(
        callWithHandle { h ->
            UniffiLib.uniffi_pdb_ffi_fn_method_bridgenode_disconnect(
                h, FfiConverterString.lower(`id`),
            )
        },
        { future, callback, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_poll_void(future, callback, continuation) },
        { future, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_complete_void(future, continuation) },
        { future -> UniffiLib.ffi_pdb_ffi_rust_future_free_void(future) },
        // lift function
        { Unit },
        // Error FFI converter
        BridgeException.ErrorHandler,
    )

    
    // The Boolean result travels as an i8 future and is converted by FfiConverterBoolean.lift.
    override suspend fun dismissNotification(`id`: kotlin.String, `key`: kotlin.String): kotlin.Boolean = uniffiRustCallAsync(
        callWithHandle { h ->
            UniffiLib.uniffi_pdb_ffi_fn_method_bridgenode_dismiss_notification(
                h, FfiConverterString.lower(`id`), FfiConverterString.lower(`key`),
            )
        },
        { future, callback, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_poll_i8(future, callback, continuation) },
        { future, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_complete_i8(future, continuation) },
        { future -> UniffiLib.ffi_pdb_ffi_rust_future_free_i8(future) },
        // lift function
        { FfiConverterBoolean.lift(it) },
        // Error FFI converter
        BridgeException.ErrorHandler,
    )

    
    // The paths list is lowered as one sequence, and the single result is lifted into a Report.
    override suspend fun dropFiles(`id`: kotlin.String, `paths`: List<kotlin.String>): Report = uniffiRustCallAsync(
        callWithHandle { h ->
            UniffiLib.uniffi_pdb_ffi_fn_method_bridgenode_drop_files(
                h, FfiConverterString.lower(`id`), FfiConverterSequenceString.lower(`paths`),
            )
        },
        { future, callback, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.ffi_pdb_ffi_rust_future_free_rust_buffer(future) },
        // lift function
        { FfiConverterTypeReport.lift(it) },
        // Error FFI converter
        BridgeException.ErrorHandler,
    )

    
    // Both strings are lowered separately; the future is void, so success yields Unit.
    override suspend fun dropText(`id`: kotlin.String, `text`: kotlin.String)  = uniffiRustCallAsync(
        callWithHandle { h ->
            UniffiLib.uniffi_pdb_ffi_fn_method_bridgenode_drop_text(
                h, FfiConverterString.lower(`id`), FfiConverterString.lower(`text`),
            )
        },
        { future, callback, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_poll_void(future, callback, continuation) },
        { future, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_complete_void(future, continuation) },
        { future -> UniffiLib.ffi_pdb_ffi_rust_future_free_void(future) },
        // lift function
        { Unit },
        // Error FFI converter
        BridgeException.ErrorHandler,
    )

    
    // Same argument and result shape as backupMedia and browse: an id, a list of paths, and a
    // String result.
    override suspend fun fetchShared(`id`: kotlin.String, `paths`: List<kotlin.String>): kotlin.String = uniffiRustCallAsync(
        callWithHandle { h ->
            UniffiLib.uniffi_pdb_ffi_fn_method_bridgenode_fetch_shared(
                h, FfiConverterString.lower(`id`), FfiConverterSequenceString.lower(`paths`),
            )
        },
        { future, callback, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.ffi_pdb_ffi_rust_future_free_rust_buffer(future) },
        // lift function
        { FfiConverterString.lift(it) },
        // Error FFI converter
        BridgeException.ErrorHandler,
    )

    
    // message is optional. A null value is lowered by FfiConverterOptionalString and passed
    // on as absent, with no default filled in here.
    override suspend fun findDevice(`id`: kotlin.String, `ring`: kotlin.Boolean, `locate`: kotlin.Boolean, `message`: kotlin.String?): kotlin.String = uniffiRustCallAsync(
        callWithHandle { h ->
            UniffiLib.uniffi_pdb_ffi_fn_method_bridgenode_find_device(
                h, FfiConverterString.lower(`id`), FfiConverterBoolean.lower(`ring`), FfiConverterBoolean.lower(`locate`), FfiConverterOptionalString.lower(`message`),
            )
        },
        { future, callback, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.ffi_pdb_ffi_rust_future_free_rust_buffer(future) },
        // lift function
        { FfiConverterString.lift(it) },
        // Error FFI converter
        BridgeException.ErrorHandler,
    )

    
    // Blocking getter, checked with the null handler like deviceId.
    override fun fingerprint(): kotlin.String = FfiConverterString.lift(callWithHandle { h ->
        val status = UniffiRustCallStatus()
        val result = UniffiLib.uniffi_pdb_ffi_fn_method_bridgenode_fingerprint(h, status)
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
        result
    })

    
    // eventsJson is lowered as a plain String; nothing on the Kotlin side parses or validates it.
    override suspend fun inputSend(`eventsJson`: kotlin.String)  = uniffiRustCallAsync(
        callWithHandle { h ->
            UniffiLib.uniffi_pdb_ffi_fn_method_bridgenode_input_send(
                h, FfiConverterString.lower(`eventsJson`),
            )
        },
        { future, callback, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_poll_void(future, callback, continuation) },
        { future, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_complete_void(future, continuation) },
        { future -> UniffiLib.ffi_pdb_ffi_rust_future_free_void(future) },
        // lift function
        { Unit },
        // Error FFI converter
        BridgeException.ErrorHandler,
    )

    
    // Void future taking one id; the error handler is BridgeException.ErrorHandler.
    override suspend fun inputStart(`id`: kotlin.String)  = uniffiRustCallAsync(
        callWithHandle { h ->
            UniffiLib.uniffi_pdb_ffi_fn_method_bridgenode_input_start(
                h, FfiConverterString.lower(`id`),
            )
        },
        { future, callback, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_poll_void(future, callback, continuation) },
        { future, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_complete_void(future, continuation) },
        { future -> UniffiLib.ffi_pdb_ffi_rust_future_free_void(future) },
        // lift function
        { Unit },
        // Error FFI converter
        BridgeException.ErrorHandler,
    )

    
    // One of two suspending methods whose future status is checked with the null handler instead
    // of BridgeException.ErrorHandler; the other is shutdown.
    override suspend fun inputStop()  = uniffiRustCallAsync(
        callWithHandle { h ->
            UniffiLib.uniffi_pdb_ffi_fn_method_bridgenode_input_stop(
                h,
            )
        },
        { future, callback, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_poll_void(future, callback, continuation) },
        { future, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_complete_void(future, continuation) },
        { future -> UniffiLib.ffi_pdb_ffi_rust_future_free_void(future) },
        // lift function
        { Unit },
        // Error FFI converter
        UniffiNullRustCallStatusErrorHandler,
    )

    
    // Blocking getter returning a String, checked with the null handler.
    override fun listCerts(): kotlin.String = FfiConverterString.lift(callWithHandle { h ->
        val status = UniffiRustCallStatus()
        val result = UniffiLib.uniffi_pdb_ffi_fn_method_bridgenode_list_certs(h, status)
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
        result
    })

    
    // path is optional and is passed on as absent when null.
    override suspend fun listPrinters(`id`: kotlin.String, `path`: kotlin.String?): kotlin.String = uniffiRustCallAsync(
        callWithHandle { h ->
            UniffiLib.uniffi_pdb_ffi_fn_method_bridgenode_list_printers(
                h, FfiConverterString.lower(`id`), FfiConverterOptionalString.lower(`path`),
            )
        },
        { future, callback, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.ffi_pdb_ffi_rust_future_free_rust_buffer(future) },
        // lift function
        { FfiConverterString.lift(it) },
        // Error FFI converter
        BridgeException.ErrorHandler,
    )

    
    // Rust-buffer future lifted as a String, with the id as its only argument.
    override suspend fun lockDevice(`id`: kotlin.String): kotlin.String = uniffiRustCallAsync(
        callWithHandle { h ->
            UniffiLib.uniffi_pdb_ffi_fn_method_bridgenode_lock_device(
                h, FfiConverterString.lower(`id`),
            )
        },
        { future, callback, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.ffi_pdb_ffi_rust_future_free_rust_buffer(future) },
        // lift function
        { FfiConverterString.lift(it) },
        // Error FFI converter
        BridgeException.ErrorHandler,
    )

    
    // Blocking getter with the same shape as listCerts.
    override fun myDrop(): kotlin.String = FfiConverterString.lift(callWithHandle { h ->
        val status = UniffiRustCallStatus()
        val result = UniffiLib.uniffi_pdb_ffi_fn_method_bridgenode_my_drop(h, status)
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
        result
    })

    
    // Like devices, but the whole list is lifted as NearbyDevice records.
    override fun nearbyDevices(): List<NearbyDevice> = FfiConverterSequenceTypeNearbyDevice.lift(callWithHandle { h ->
        val status = UniffiRustCallStatus()
        val result = UniffiLib.uniffi_pdb_ffi_fn_method_bridgenode_nearby_devices(h, status)
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
        result
    })

    
    // Takes only the uri string, with no id; the result is lifted into a Device record.
    override suspend fun pairWith(`uri`: kotlin.String): Device = uniffiRustCallAsync(
        callWithHandle { h ->
            UniffiLib.uniffi_pdb_ffi_fn_method_bridgenode_pair_with(
                h, FfiConverterString.lower(`uri`),
            )
        },
        { future, callback, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.ffi_pdb_ffi_rust_future_free_rust_buffer(future) },
        // lift function
        { FfiConverterTypeDevice.lift(it) },
        // Error FFI converter
        BridgeException.ErrorHandler,
    )

    
    // Same result type as pairWith, but the id and code are passed as two separate lowered
    // strings.
    override suspend fun pairWithCode(`id`: kotlin.String, `code`: kotlin.String): Device = uniffiRustCallAsync(
        callWithHandle { h ->
            UniffiLib.uniffi_pdb_ffi_fn_method_bridgenode_pair_with_code(
                h, FfiConverterString.lower(`id`), FfiConverterString.lower(`code`),
            )
        },
        { future, callback, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.ffi_pdb_ffi_rust_future_free_rust_buffer(future) },
        // lift function
        { FfiConverterTypeDevice.lift(it) },
        // Error FFI converter
        BridgeException.ErrorHandler,
    )

    
    // All three arguments are lowered as Strings in the order id, path, printerId, which must
    // match the native function's parameter order.
    override suspend fun printFile(`id`: kotlin.String, `path`: kotlin.String, `printerId`: kotlin.String): kotlin.String = uniffiRustCallAsync(
        callWithHandle { h ->
            UniffiLib.uniffi_pdb_ffi_fn_method_bridgenode_print_file(
                h, FfiConverterString.lower(`id`), FfiConverterString.lower(`path`), FfiConverterString.lower(`printerId`),
            )
        },
        { future, callback, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.ffi_pdb_ffi_rust_future_free_rust_buffer(future) },
        // lift function
        { FfiConverterString.lift(it) },
        // Error FFI converter
        BridgeException.ErrorHandler,
    )

    
    // A Unit-returning blocking call: the block's own value is thrown away by let { Unit }, so the
    // method returns Unit. Any failure comes from the status check through
    // BridgeException.ErrorHandler.
    override fun removeDropItem(`id`: kotlin.String) = callWithHandle { h ->
        val status = UniffiRustCallStatus()
        UniffiLib.uniffi_pdb_ffi_fn_method_bridgenode_remove_drop_item(h, FfiConverterString.lower(`id`), status)
        uniffiCheckCallStatus(BridgeException.ErrorHandler, status)
    }.let { Unit }

    
    // Same Unit-returning shape as removeDropItem, taking deviceId and name.
    override fun renameDevice(`deviceId`: kotlin.String, `name`: kotlin.String) = callWithHandle { h ->
        val status = UniffiRustCallStatus()
        UniffiLib.uniffi_pdb_ffi_fn_method_bridgenode_rename_device(h, FfiConverterString.lower(`deviceId`), FfiConverterString.lower(`name`), status)
        uniffiCheckCallStatus(BridgeException.ErrorHandler, status)
    }.let { Unit }

    
    // Same Unit-returning shape, taking only deviceId.
    override fun revoke(`deviceId`: kotlin.String) = callWithHandle { h ->
        val status = UniffiRustCallStatus()
        UniffiLib.uniffi_pdb_ffi_fn_method_bridgenode_revoke(h, FfiConverterString.lower(`deviceId`), status)
        uniffiCheckCallStatus(BridgeException.ErrorHandler, status)
    }.let { Unit }

    
    // id is optional and lowered with FfiConverterOptionalString, so null is passed to the native
    // side as absent. The returned String is lifted after the status passes
    // BridgeException.ErrorHandler.
    override fun saveSnippet(`id`: kotlin.String?, `title`: kotlin.String, `text`: kotlin.String): kotlin.String = FfiConverterString.lift(callWithHandle { h ->
        val status = UniffiRustCallStatus()
        val result = UniffiLib.uniffi_pdb_ffi_fn_method_bridgenode_save_snippet(h, FfiConverterOptionalString.lower(`id`), FfiConverterString.lower(`title`), FfiConverterString.lower(`text`), status)
        uniffiCheckCallStatus(BridgeException.ErrorHandler, status)
        result
    })

    
    // Rust-buffer future taking two strings, with the result lifted as a String.
    override suspend fun searchDevice(`id`: kotlin.String, `query`: kotlin.String): kotlin.String = uniffiRustCallAsync(
        callWithHandle { h ->
            UniffiLib.uniffi_pdb_ffi_fn_method_bridgenode_search_device(
                h, FfiConverterString.lower(`id`), FfiConverterString.lower(`query`),
            )
        },
        { future, callback, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.ffi_pdb_ffi_rust_future_free_rust_buffer(future) },
        // lift function
        { FfiConverterString.lift(it) },
        // Error FFI converter
        BridgeException.ErrorHandler,
    )

    
    // Same two-string future shape as searchDevice.
    override suspend fun sendCert(`id`: kotlin.String, `certId`: kotlin.String): kotlin.String = uniffiRustCallAsync(
        callWithHandle { h ->
            UniffiLib.uniffi_pdb_ffi_fn_method_bridgenode_send_cert(
                h, FfiConverterString.lower(`id`), FfiConverterString.lower(`certId`),
            )
        },
        { future, callback, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.ffi_pdb_ffi_rust_future_free_rust_buffer(future) },
        // lift function
        { FfiConverterString.lift(it) },
        // Error FFI converter
        BridgeException.ErrorHandler,
    )

    
    // The ClipPayload record is lowered by its own converter; the future is void.
    override suspend fun sendClipboard(`id`: kotlin.String, `payload`: ClipPayload)  = uniffiRustCallAsync(
        callWithHandle { h ->
            UniffiLib.uniffi_pdb_ffi_fn_method_bridgenode_send_clipboard(
                h, FfiConverterString.lower(`id`), FfiConverterTypeClipPayload.lower(`payload`),
            )
        },
        { future, callback, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_poll_void(future, callback, continuation) },
        { future, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_complete_void(future, continuation) },
        { future -> UniffiLib.ffi_pdb_ffi_rust_future_free_void(future) },
        // lift function
        { Unit },
        // Error FFI converter
        BridgeException.ErrorHandler,
    )

    
    // Same shape as dropFiles: a list of paths in, a Report out.
    override suspend fun sendFiles(`id`: kotlin.String, `paths`: List<kotlin.String>): Report = uniffiRustCallAsync(
        callWithHandle { h ->
            UniffiLib.uniffi_pdb_ffi_fn_method_bridgenode_send_files(
                h, FfiConverterString.lower(`id`), FfiConverterSequenceString.lower(`paths`),
            )
        },
        { future, callback, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.ffi_pdb_ffi_rust_future_free_rust_buffer(future) },
        // lift function
        { FfiConverterTypeReport.lift(it) },
        // Error FFI converter
        BridgeException.ErrorHandler,
    )

    
    // The notification record and the privacy string are lowered separately; the Boolean result
    // comes back through an i8 future.
    override suspend fun sendNotification(`id`: kotlin.String, `notification`: MirroredNotification, `privacy`: kotlin.String): kotlin.Boolean = uniffiRustCallAsync(
        callWithHandle { h ->
            UniffiLib.uniffi_pdb_ffi_fn_method_bridgenode_send_notification(
                h, FfiConverterString.lower(`id`), FfiConverterTypeMirroredNotification.lower(`notification`), FfiConverterString.lower(`privacy`),
            )
        },
        { future, callback, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_poll_i8(future, callback, continuation) },
        { future, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_complete_i8(future, continuation) },
        { future -> UniffiLib.ffi_pdb_ffi_rust_future_free_i8(future) },
        // lift function
        { FfiConverterBoolean.lift(it) },
        // Error FFI converter
        BridgeException.ErrorHandler,
    )

    
    // Void future taking an id and the text to send.
    override suspend fun sendText(`id`: kotlin.String, `text`: kotlin.String)  = uniffiRustCallAsync(
        callWithHandle { h ->
            UniffiLib.uniffi_pdb_ffi_fn_method_bridgenode_send_text(
                h, FfiConverterString.lower(`id`), FfiConverterString.lower(`text`),
            )
        },
        { future, callback, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_poll_void(future, callback, continuation) },
        { future, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_complete_void(future, continuation) },
        { future -> UniffiLib.ffi_pdb_ffi_rust_future_free_void(future) },
        // lift function
        { Unit },
        // Error FFI converter
        BridgeException.ErrorHandler,
    )

    
    // The url is passed as a plain String; it is not parsed on the Kotlin side.
    override suspend fun sendUrl(`id`: kotlin.String, `url`: kotlin.String)  = uniffiRustCallAsync(
        callWithHandle { h ->
            UniffiLib.uniffi_pdb_ffi_fn_method_bridgenode_send_url(
                h, FfiConverterString.lower(`id`), FfiConverterString.lower(`url`),
            )
        },
        { future, callback, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_poll_void(future, callback, continuation) },
        { future, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_complete_void(future, continuation) },
        { future -> UniffiLib.ffi_pdb_ffi_rust_future_free_void(future) },
        // lift function
        { Unit },
        // Error FFI converter
        BridgeException.ErrorHandler,
    )

    
    // Unit-returning blocking call; the three strings are lowered in the order deviceId,
    // capability, grant.
    override fun setGrant(`deviceId`: kotlin.String, `capability`: kotlin.String, `grant`: kotlin.String) = callWithHandle { h ->
        val status = UniffiRustCallStatus()
        UniffiLib.uniffi_pdb_ffi_fn_method_bridgenode_set_grant(h, FfiConverterString.lower(`deviceId`), FfiConverterString.lower(`capability`), FfiConverterString.lower(`grant`), status)
        uniffiCheckCallStatus(BridgeException.ErrorHandler, status)
    }.let { Unit }

    
    // foldersJson is forwarded as an unparsed String, and the status is checked with
    // BridgeException.ErrorHandler.
    override fun setSyncFolders(`foldersJson`: kotlin.String) = callWithHandle { h ->
        val status = UniffiRustCallStatus()
        UniffiLib.uniffi_pdb_ffi_fn_method_bridgenode_set_sync_folders(h, FfiConverterString.lower(`foldersJson`), status)
        uniffiCheckCallStatus(BridgeException.ErrorHandler, status)
    }.let { Unit }

    
    // Touches no Kotlin-side state: wasDestroyed and callCounter are left as they are, so the
    // handle is still released only through destroy, close or the cleaner. Like inputStop, it
    // checks the status with the null handler.
    override suspend fun shutdown()  = uniffiRustCallAsync(
        callWithHandle { h ->
            UniffiLib.uniffi_pdb_ffi_fn_method_bridgenode_shutdown(
                h,
            )
        },
        { future, callback, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_poll_void(future, callback, continuation) },
        { future, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_complete_void(future, continuation) },
        { future -> UniffiLib.ffi_pdb_ffi_rust_future_free_void(future) },
        // lift function
        { Unit },
        // Error FFI converter
        UniffiNullRustCallStatusErrorHandler,
    )

    
    // Blocking getter returning a String, checked with the null handler.
    override fun snippets(): kotlin.String = FfiConverterString.lift(callWithHandle { h ->
        val status = UniffiRustCallStatus()
        val result = UniffiLib.uniffi_pdb_ffi_fn_method_bridgenode_snippets(h, status)
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
        result
    })

    
    // Blocking counterpart to setSyncFolders; the String is lifted after the call reference is
    // released.
    override fun syncFolders(): kotlin.String = FfiConverterString.lift(callWithHandle { h ->
        val status = UniffiRustCallStatus()
        val result = UniffiLib.uniffi_pdb_ffi_fn_method_bridgenode_sync_folders(h, status)
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
        result
    })

    
    // Rust-buffer future taking an id and a folder, with the result lifted as a String.
    override suspend fun syncNow(`id`: kotlin.String, `folder`: kotlin.String): kotlin.String = uniffiRustCallAsync(
        callWithHandle { h ->
            UniffiLib.uniffi_pdb_ffi_fn_method_bridgenode_sync_now(
                h, FfiConverterString.lower(`id`), FfiConverterString.lower(`folder`),
            )
        },
        { future, callback, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.ffi_pdb_ffi_rust_future_free_rust_buffer(future) },
        // lift function
        { FfiConverterString.lift(it) },
        // Error FFI converter
        BridgeException.ErrorHandler,
    )

    
    // The count comes back through a u32 future and is lifted to UInt, so it is never negative on
    // the Kotlin side.
    override suspend fun syncSnippets(`id`: kotlin.String): kotlin.UInt = uniffiRustCallAsync(
        callWithHandle { h ->
            UniffiLib.uniffi_pdb_ffi_fn_method_bridgenode_sync_snippets(
                h, FfiConverterString.lower(`id`),
            )
        },
        { future, callback, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_poll_u32(future, callback, continuation) },
        { future, continuation -> UniffiLib.ffi_pdb_ffi_rust_future_complete_u32(future, continuation) },
        { future -> UniffiLib.ffi_pdb_ffi_rust_future_free_u32(future) },
        // lift function
        { FfiConverterUInt.lift(it) },
        // Error FFI converter
        BridgeException.ErrorHandler,
    )
}
