/*
 * Binds the pdb_ffi native library through JNA direct mapping and declares its entry points as
 * static native methods. Loading the class runs the static block in order: an integrity check,
 * then binding of the native methods, then handing the singleton to the platform-hooks callback
 * registration. Most functions fall into four groups: per-type future operations (poll, cancel,
 * free, complete), RustBuffer helpers, bridge-node methods that act on a native object pointer,
 * and platform-hooks methods. Calls that take a UniffiRustCallStatus report failure by filling in
 * that status, so each caller checks it after the call returns.
 */
package uniffi.pdb_ffi;

import com.sun.jna.Native;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class UniffiLib {
    /**
     * Static initializers run in textual order, so this field is set before the static block runs
     * and INSTANCE is already non-null when it is passed to register$app_release.
     */
    public static final UniffiLib INSTANCE = new UniffiLib();
    /**
     * The cleaner is not built until the first getCLEANER call. Kotlin's default lazy is
     * synchronized, so concurrent first calls still create only one cleaner.
     */
    private static final Lazy<UniffiCleaner> cleanerDelegate = LazyKt.lazy(() -> Pdb_ffiKt.create(UniffiCleaner.Companion));

    static {
        // The contract version and checksums are checked before this library is bound.
        IntegrityCheckingUniffiLib.ensureInitialized();
        // Direct mapping links each native method of this class to the library symbol of the same
        // name, so renaming a method here breaks its binding. The name of the library to load
        // comes from findLibraryName.
        Native.register(UniffiLib.class, Pdb_ffiKt.findLibraryName("pdb_ffi"));
        // This follows Native.register, so any native call made during registration finds its
        // method already bound.
        uniffiCallbackInterfacePlatformHooks.INSTANCE.register$app_release(INSTANCE);
    }
    /**
     * The constructor is private, so INSTANCE is the only instance there is.
     */
    private UniffiLib() {
    }

    /**
     * The empty body still forces class initialization. The first call runs the static block once
     * and binds the library, and later calls do nothing. Calling it before any native method makes
     * sure the methods are bound.
     */
    public static void ensureInitialized() {
    }

    /**
     * The future functions repeat once per result type. Poll hands over the callback and
     * uniffiCallbackData, and the native side gives the data value back as the callback's data
     * argument when it wakes the waiter. Complete then yields the result and fills the status.
     * Free releases the handle, which must not be used afterwards.
     */
    public static native void ffi_pdb_ffi_rust_future_poll_u8(long handle, UniffiRustFutureContinuationCallback callback, long uniffiCallbackData);

    /**
     * Cancelling does not release the handle, so free is still required after it.
     */
    public static native void ffi_pdb_ffi_rust_future_cancel_u8(long handle);

    public static native void ffi_pdb_ffi_rust_future_free_u8(long handle);

    /**
     * The u8 result arrives in Java's signed byte. A native 200 reads as -56, and b & 0xFF turns
     * it back into 200.
     */
    public static native byte ffi_pdb_ffi_rust_future_complete_u8(long handle, UniffiRustCallStatus rustCallStatus);

    public static native void ffi_pdb_ffi_rust_future_poll_u16(long handle, UniffiRustFutureContinuationCallback callback, long uniffiCallbackData);

    public static native void ffi_pdb_ffi_rust_future_cancel_u16(long handle);

    public static native void ffi_pdb_ffi_rust_future_free_u16(long handle);

    /**
     * The u16 result comes back signed as well. 40000 arrives as -25536, and & 0xFFFF restores it.
     */
    public static native short ffi_pdb_ffi_rust_future_complete_u16(long handle, UniffiRustCallStatus rustCallStatus);

    public static native void ffi_pdb_ffi_rust_future_poll_u32(long handle, UniffiRustFutureContinuationCallback callback, long uniffiCallbackData);

    public static native void ffi_pdb_ffi_rust_future_cancel_u32(long handle);

    public static native void ffi_pdb_ffi_rust_future_free_u32(long handle);

    /**
     * A u32 above Integer.MAX_VALUE arrives negative: 3000000000 reads as -1294967296.
     * Integer.toUnsignedLong recovers the original value.
     */
    public static native int ffi_pdb_ffi_rust_future_complete_u32(long handle, UniffiRustCallStatus rustCallStatus);

    public static native void ffi_pdb_ffi_rust_future_poll_u64(long handle, UniffiRustFutureContinuationCallback callback, long uniffiCallbackData);

    public static native void ffi_pdb_ffi_rust_future_cancel_u64(long handle);

    public static native void ffi_pdb_ffi_rust_future_free_u64(long handle);

    /**
     * The u64 result shares the long type with i64. Values above Long.MAX_VALUE read as negative
     * and need the unsigned helpers of Long to print or compare them correctly.
     */
    public static native long ffi_pdb_ffi_rust_future_complete_u64(long handle, UniffiRustCallStatus rustCallStatus);

    public static native void ffi_pdb_ffi_rust_future_poll_i8(long handle, UniffiRustFutureContinuationCallback callback, long uniffiCallbackData);

    public static native void ffi_pdb_ffi_rust_future_cancel_i8(long handle);

    public static native void ffi_pdb_ffi_rust_future_free_i8(long handle);

    /**
     * The i8 and u8 variants both return byte, so the signature does not show whether a value is
     * signed. The caller must know which variant it called.
     */
    public static native byte ffi_pdb_ffi_rust_future_complete_i8(long handle, UniffiRustCallStatus rustCallStatus);

    public static native void ffi_pdb_ffi_rust_future_poll_i16(long handle, UniffiRustFutureContinuationCallback callback, long uniffiCallbackData);

    public static native void ffi_pdb_ffi_rust_future_cancel_i16(long handle);

    public static native void ffi_pdb_ffi_rust_future_free_i16(long handle);

    public static native short ffi_pdb_ffi_rust_future_complete_i16(long handle, UniffiRustCallStatus rustCallStatus);

    public static native void ffi_pdb_ffi_rust_future_poll_i32(long handle, UniffiRustFutureContinuationCallback callback, long uniffiCallbackData);

    public static native void ffi_pdb_ffi_rust_future_cancel_i32(long handle);

    public static native void ffi_pdb_ffi_rust_future_free_i32(long handle);

    public static native int ffi_pdb_ffi_rust_future_complete_i32(long handle, UniffiRustCallStatus rustCallStatus);

    public static native void ffi_pdb_ffi_rust_future_poll_i64(long handle, UniffiRustFutureContinuationCallback callback, long uniffiCallbackData);

    public static native void ffi_pdb_ffi_rust_future_cancel_i64(long handle);

    public static native void ffi_pdb_ffi_rust_future_free_i64(long handle);

    public static native long ffi_pdb_ffi_rust_future_complete_i64(long handle, UniffiRustCallStatus rustCallStatus);

    public static native void ffi_pdb_ffi_rust_future_poll_f32(long handle, UniffiRustFutureContinuationCallback callback, long uniffiCallbackData);

    public static native void ffi_pdb_ffi_rust_future_cancel_f32(long handle);

    public static native void ffi_pdb_ffi_rust_future_free_f32(long handle);

    public static native float ffi_pdb_ffi_rust_future_complete_f32(long handle, UniffiRustCallStatus rustCallStatus);

    public static native void ffi_pdb_ffi_rust_future_poll_f64(long handle, UniffiRustFutureContinuationCallback callback, long uniffiCallbackData);

    public static native void ffi_pdb_ffi_rust_future_cancel_f64(long handle);

    public static native void ffi_pdb_ffi_rust_future_free_f64(long handle);

    public static native double ffi_pdb_ffi_rust_future_complete_f64(long handle, UniffiRustCallStatus rustCallStatus);

    public static native void ffi_pdb_ffi_rust_future_poll_rust_buffer(long handle, UniffiRustFutureContinuationCallback callback, long uniffiCallbackData);

    public static native void ffi_pdb_ffi_rust_future_cancel_rust_buffer(long handle);

    public static native void ffi_pdb_ffi_rust_future_free_rust_buffer(long handle);

    /**
     * The buffer is returned by value. Its bytes stay in native memory until the buffer is passed
     * to ffi_pdb_ffi_rustbuffer_free.
     */
    public static native RustBuffer.ByValue ffi_pdb_ffi_rust_future_complete_rust_buffer(long handle, UniffiRustCallStatus rustCallStatus);

    public static native void ffi_pdb_ffi_rust_future_poll_void(long handle, UniffiRustFutureContinuationCallback callback, long uniffiCallbackData);

    public static native void ffi_pdb_ffi_rust_future_cancel_void(long handle);

    public static native void ffi_pdb_ffi_rust_future_free_void(long handle);

    /**
     * A void future still needs complete, because that call is where the status reports any error,
     * even though no value comes back.
     */
    public static native void ffi_pdb_ffi_rust_future_complete_void(long handle, UniffiRustCallStatus rustCallStatus);

    /**
     * Allocates a native buffer of the requested size. Like every buffer from these helpers, it
     * stays native memory until it is passed to ffi_pdb_ffi_rustbuffer_free.
     */
    public static native RustBuffer.ByValue ffi_pdb_ffi_rustbuffer_alloc(long size, UniffiRustCallStatus rustCallStatus);

    public static native RustBuffer.ByValue ffi_pdb_ffi_rustbuffer_from_bytes(ForeignBytes.ByValue bytes, UniffiRustCallStatus rustCallStatus);

    public static native void ffi_pdb_ffi_rustbuffer_free(RustBuffer.ByValue buf, UniffiRustCallStatus rustCallStatus);

    /**
     * Grows buf by additional bytes. The result may sit at a different address, so keep only the
     * returned buffer and stop using the one passed in.
     */
    public static native RustBuffer.ByValue ffi_pdb_ffi_rustbuffer_reserve(RustBuffer.ByValue buf, long additional, UniffiRustCallStatus rustCallStatus);

    /**
     * The first call creates the cleaner through the lazy delegate, and every later call returns
     * that same object.
     */
    public static UniffiCleaner getCLEANER() {
        return cleanerDelegate.getValue();
    }

    /**
     * These two free functions take no object pointer, only the status to fill. Each result is a
     * serialized buffer that the caller must decode.
     */
    public static native RustBuffer.ByValue uniffi_pdb_ffi_fn_func_core_version(UniffiRustCallStatus rustCallStatus);

    public static native RustBuffer.ByValue uniffi_pdb_ffi_fn_func_self_test(UniffiRustCallStatus rustCallStatus);

    /**
     * The constructor returns the node as a long and, unlike the status-taking methods, accepts no
     * call status. The hooks argument is passed as a raw long handle, not as a buffer.
     */
    public static native long uniffi_pdb_ffi_fn_constructor_bridgenode_start(RustBuffer.ByValue config, long hooks);

    /**
     * Clone and free come in pairs. The pointer from the constructor and each pointer from clone
     * need exactly one free, and a pointer must not be used after its free.
     */
    public static native long uniffi_pdb_ffi_fn_clone_bridgenode(long ptr, UniffiRustCallStatus rustCallStatus);

    public static native void uniffi_pdb_ffi_fn_free_bridgenode(long ptr, UniffiRustCallStatus rustCallStatus);

    /**
     * Methods that take ptr but no call status return a long, as the constructor does. Methods
     * that take a status return their value directly. In both kinds, ptr is the node pointer
     * obtained from the constructor or from a clone.
     */
    public static native long uniffi_pdb_ffi_fn_method_bridgenode_connect(long ptr, RustBuffer.ByValue deviceId);

    public static native long uniffi_pdb_ffi_fn_method_bridgenode_disconnect(long ptr, RustBuffer.ByValue deviceId);

    /**
     * ring and locate are passed as single bytes, so the caller must encode them as bytes before
     * the call.
     */
    public static native long uniffi_pdb_ffi_fn_method_bridgenode_find_device(long ptr, RustBuffer.ByValue deviceId, byte ring, byte locate, RustBuffer.ByValue message);

    public static native long uniffi_pdb_ffi_fn_method_bridgenode_lock_device(long ptr, RustBuffer.ByValue deviceId);

    /**
     * foldersJson arrives as a serialized RustBuffer, as eventsJson does for input_send. Nothing
     * in this class checks the contents of either one.
     */
    public static native void uniffi_pdb_ffi_fn_method_bridgenode_set_sync_folders(long ptr, RustBuffer.ByValue foldersJson, UniffiRustCallStatus rustCallStatus);

    public static native RustBuffer.ByValue uniffi_pdb_ffi_fn_method_bridgenode_sync_folders(long ptr, UniffiRustCallStatus rustCallStatus);

    public static native void uniffi_pdb_ffi_fn_method_bridgenode_set_grant(long ptr, RustBuffer.ByValue deviceId, RustBuffer.ByValue capability, RustBuffer.ByValue grant, UniffiRustCallStatus rustCallStatus);

    public static native RustBuffer.ByValue uniffi_pdb_ffi_fn_method_bridgenode_save_snippet(long ptr, RustBuffer.ByValue id, RustBuffer.ByValue title, RustBuffer.ByValue text, UniffiRustCallStatus rustCallStatus);

    /**
     * The byte result is the only outcome besides the status. How it is read is up to the code
     * that calls this method.
     */
    public static native byte uniffi_pdb_ffi_fn_method_bridgenode_delete_snippet(long ptr, RustBuffer.ByValue id, UniffiRustCallStatus rustCallStatus);

    public static native RustBuffer.ByValue uniffi_pdb_ffi_fn_method_bridgenode_snippets(long ptr, UniffiRustCallStatus rustCallStatus);

    public static native long uniffi_pdb_ffi_fn_method_bridgenode_sync_now(long ptr, RustBuffer.ByValue deviceId, RustBuffer.ByValue folder);

    public static native long uniffi_pdb_ffi_fn_method_bridgenode_sync_snippets(long ptr, RustBuffer.ByValue deviceId);

    public static native long uniffi_pdb_ffi_fn_method_bridgenode_input_start(long ptr, RustBuffer.ByValue deviceId);

    public static native long uniffi_pdb_ffi_fn_method_bridgenode_input_stop(long ptr);

    /**
     * input_send takes only ptr and the events buffer, with no device id. input_start is the call
     * that names a device.
     */
    public static native long uniffi_pdb_ffi_fn_method_bridgenode_input_send(long ptr, RustBuffer.ByValue eventsJson);

    public static native RustBuffer.ByValue uniffi_pdb_ffi_fn_method_bridgenode_create_pairing_offer(long ptr, UniffiRustCallStatus rustCallStatus);

    public static native long uniffi_pdb_ffi_fn_method_bridgenode_pair_with_code(long ptr, RustBuffer.ByValue deviceId, RustBuffer.ByValue code);

    public static native long uniffi_pdb_ffi_fn_method_bridgenode_pair_with(long ptr, RustBuffer.ByValue uri);

    public static native void uniffi_pdb_ffi_fn_method_bridgenode_revoke(long ptr, RustBuffer.ByValue deviceId, UniffiRustCallStatus rustCallStatus);

    public static native RustBuffer.ByValue uniffi_pdb_ffi_fn_method_bridgenode_list_certs(long ptr, UniffiRustCallStatus rustCallStatus);

    public static native void uniffi_pdb_ffi_fn_method_bridgenode_rename_device(long ptr, RustBuffer.ByValue deviceId, RustBuffer.ByValue name, UniffiRustCallStatus rustCallStatus);

    public static native void uniffi_pdb_ffi_fn_method_bridgenode_remove_drop_item(long ptr, RustBuffer.ByValue itemId, UniffiRustCallStatus rustCallStatus);

    public static native RustBuffer.ByValue uniffi_pdb_ffi_fn_method_bridgenode_my_drop(long ptr, UniffiRustCallStatus rustCallStatus);

    public static native RustBuffer.ByValue uniffi_pdb_ffi_fn_method_bridgenode_nearby_devices(long ptr, UniffiRustCallStatus rustCallStatus);

    public static native long uniffi_pdb_ffi_fn_method_bridgenode_drop_files(long ptr, RustBuffer.ByValue deviceId, RustBuffer.ByValue paths);

    public static native long uniffi_pdb_ffi_fn_method_bridgenode_drop_text(long ptr, RustBuffer.ByValue deviceId, RustBuffer.ByValue text);

    public static native RustBuffer.ByValue uniffi_pdb_ffi_fn_method_bridgenode_devices(long ptr, UniffiRustCallStatus rustCallStatus);

    public static native long uniffi_pdb_ffi_fn_method_bridgenode_dismiss_notification(long ptr, RustBuffer.ByValue deviceId, RustBuffer.ByValue key);

    public static native long uniffi_pdb_ffi_fn_method_bridgenode_search_device(long ptr, RustBuffer.ByValue deviceId, RustBuffer.ByValue query);

    public static native RustBuffer.ByValue uniffi_pdb_ffi_fn_method_bridgenode_device_id(long ptr, UniffiRustCallStatus rustCallStatus);

    public static native RustBuffer.ByValue uniffi_pdb_ffi_fn_method_bridgenode_fingerprint(long ptr, UniffiRustCallStatus rustCallStatus);

    /**
     * browse, backup_media and fetch_shared share one shape: ptr, a device id and a paths buffer.
     * Each returns a long and accepts no status.
     */
    public static native long uniffi_pdb_ffi_fn_method_bridgenode_browse(long ptr, RustBuffer.ByValue deviceId, RustBuffer.ByValue paths);

    public static native long uniffi_pdb_ffi_fn_method_bridgenode_backup_media(long ptr, RustBuffer.ByValue deviceId, RustBuffer.ByValue paths);

    public static native long uniffi_pdb_ffi_fn_method_bridgenode_fetch_shared(long ptr, RustBuffer.ByValue deviceId, RustBuffer.ByValue paths);

    public static native long uniffi_pdb_ffi_fn_method_bridgenode_list_printers(long ptr, RustBuffer.ByValue deviceId, RustBuffer.ByValue path);

    public static native long uniffi_pdb_ffi_fn_method_bridgenode_print_file(long ptr, RustBuffer.ByValue deviceId, RustBuffer.ByValue path, RustBuffer.ByValue printerId);

    public static native long uniffi_pdb_ffi_fn_method_bridgenode_send_cert(long ptr, RustBuffer.ByValue deviceId, RustBuffer.ByValue certId);

    public static native long uniffi_pdb_ffi_fn_method_bridgenode_send_clipboard(long ptr, RustBuffer.ByValue deviceId, RustBuffer.ByValue payload);

    public static native long uniffi_pdb_ffi_fn_method_bridgenode_send_files(long ptr, RustBuffer.ByValue deviceId, RustBuffer.ByValue paths);

    public static native long uniffi_pdb_ffi_fn_method_bridgenode_send_text(long ptr, RustBuffer.ByValue deviceId, RustBuffer.ByValue text);

    public static native long uniffi_pdb_ffi_fn_method_bridgenode_send_url(long ptr, RustBuffer.ByValue deviceId, RustBuffer.ByValue url);

    public static native long uniffi_pdb_ffi_fn_method_bridgenode_send_notification(long ptr, RustBuffer.ByValue deviceId, RustBuffer.ByValue notification, RustBuffer.ByValue privacy);

    public static native long uniffi_pdb_ffi_fn_method_bridgenode_shutdown(long ptr);

    /**
     * Platform-hooks objects follow the same clone and free pairing as bridge nodes.
     */
    public static native long uniffi_pdb_ffi_fn_clone_platformhooks(long ptr, UniffiRustCallStatus rustCallStatus);

    public static native void uniffi_pdb_ffi_fn_free_platformhooks(long ptr, UniffiRustCallStatus rustCallStatus);

    /**
     * The vtable holds JNA callbacks that the native side invokes. JNA keeps a callback alive only
     * while Java references it, so the vtable object must stay reachable for as long as the
     * library may call it.
     */
    public static native void uniffi_pdb_ffi_fn_init_callback_vtable_platformhooks(UniffiVTableCallbackInterfacePlatformHooks vtable);

    /**
     * The platform-hooks methods reach a hooks object through its native pointer. Each returns a
     * byte, a buffer or nothing, and reports failure through the status.
     */
    public static native byte uniffi_pdb_ffi_fn_method_platformhooks_set_clipboard(long ptr, RustBuffer.ByValue text, UniffiRustCallStatus rustCallStatus);

    public static native byte uniffi_pdb_ffi_fn_method_platformhooks_set_clipboard_rich(long ptr, RustBuffer.ByValue clip, UniffiRustCallStatus rustCallStatus);

    public static native byte uniffi_pdb_ffi_fn_method_platformhooks_open_url(long ptr, RustBuffer.ByValue url, UniffiRustCallStatus rustCallStatus);

    public static native RustBuffer.ByValue uniffi_pdb_ffi_fn_method_platformhooks_load_identity(long ptr, UniffiRustCallStatus rustCallStatus);

    public static native byte uniffi_pdb_ffi_fn_method_platformhooks_store_identity(long ptr, RustBuffer.ByValue blob, UniffiRustCallStatus rustCallStatus);

    public static native byte uniffi_pdb_ffi_fn_method_platformhooks_camera_available(long ptr, UniffiRustCallStatus rustCallStatus);

    /**
     * width is a 32-bit int but fps is a single byte. A Java fps above 127 therefore cannot be
     * passed as a positive value: 200 must be cast and arrives as -56.
     */
    public static native byte uniffi_pdb_ffi_fn_method_platformhooks_camera_open(long ptr, int width, byte fps, UniffiRustCallStatus rustCallStatus);

    public static native RustBuffer.ByValue uniffi_pdb_ffi_fn_method_platformhooks_camera_frame(long ptr, UniffiRustCallStatus rustCallStatus);

    public static native void uniffi_pdb_ffi_fn_method_platformhooks_camera_close(long ptr, UniffiRustCallStatus rustCallStatus);

    public static native void uniffi_pdb_ffi_fn_method_platformhooks_on_event(long ptr, RustBuffer.ByValue eventJson, UniffiRustCallStatus rustCallStatus);

    /**
     * seconds is a 32-bit int, and the message travels as a serialized buffer.
     */
    public static native byte uniffi_pdb_ffi_fn_method_platformhooks_find_ring(long ptr, int seconds, RustBuffer.ByValue message, UniffiRustCallStatus rustCallStatus);

    public static native RustBuffer.ByValue uniffi_pdb_ffi_fn_method_platformhooks_find_locate(long ptr, UniffiRustCallStatus rustCallStatus);

    /**
     * The peer name, platform and sas all travel as separate serialized buffers, and the outcome
     * comes back as one byte.
     */
    public static native byte uniffi_pdb_ffi_fn_method_platformhooks_confirm_pairing(long ptr, RustBuffer.ByValue peerName, RustBuffer.ByValue peerPlatform, RustBuffer.ByValue sas, UniffiRustCallStatus rustCallStatus);

    public static native byte uniffi_pdb_ffi_fn_method_platformhooks_confirm_consent(long ptr, RustBuffer.ByValue peerName, RustBuffer.ByValue capability, UniffiRustCallStatus rustCallStatus);

    public static native byte uniffi_pdb_ffi_fn_method_platformhooks_confirm_detail(long ptr, RustBuffer.ByValue peerName, RustBuffer.ByValue capability, RustBuffer.ByValue detail, UniffiRustCallStatus rustCallStatus);

    public static native byte uniffi_pdb_ffi_fn_method_platformhooks_notification_reply(long ptr, RustBuffer.ByValue key, RustBuffer.ByValue text, UniffiRustCallStatus rustCallStatus);

    public static native byte uniffi_pdb_ffi_fn_method_platformhooks_notification_dismiss(long ptr, RustBuffer.ByValue key, UniffiRustCallStatus rustCallStatus);
}
