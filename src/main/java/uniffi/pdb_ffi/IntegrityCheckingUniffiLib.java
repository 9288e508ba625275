/*
 * Binds the integrity-check entry points of the native pdb_ffi library through JNA direct mapping,
 * and checks the library against these bindings when the class initializes. The static initializer
 * first registers every native method declared here. It then passes INSTANCE to two Pdb_ffiKt
 * checks, contract version first and API checksums second. The native methods are instance
 * methods, so anything calling them needs an instance, which INSTANCE supplies. Calling
 * ensureInitialized, or reading INSTANCE, runs this sequence once; later uses of the class skip
 * it.
 */
package uniffi.pdb_ffi;

import com.sun.jna.Native;

public final class IntegrityCheckingUniffiLib {
    /**
     * Declared above the static block, so textual initialization order assigns it first and it is
     * non-null when the checks receive it.
     */
    public static final IntegrityCheckingUniffiLib INSTANCE = new IntegrityCheckingUniffiLib();

    static {
        // Must run before either check, because calling a native method that has not been
        // registered throws UnsatisfiedLinkError; findLibraryName supplies the name of the library
        // to load.
        Native.register(IntegrityCheckingUniffiLib.class, Pdb_ffiKt.findLibraryName("pdb_ffi"));
        // If either check throws, the error escapes the static initializer, so the class fails to
        // initialize and any later access to it raises NoClassDefFoundError.
        Pdb_ffiKt.uniffiCheckContractApiVersion(INSTANCE);
        Pdb_ffiKt.uniffiCheckApiChecksums(INSTANCE);
    }

    /**
     * Private so INSTANCE stays the sole instance.
     */
    private IntegrityCheckingUniffiLib() {}

    // Touching this class runs the static initializer that registers and checks the native library.
    public static void ensureInitialized() {}

    /**
     * Returns an int, while every checksum below returns a short.
     */
    public final native int ffi_pdb_ffi_uniffi_contract_version();
    
    /**
     * One checksum per exported item follows: the bridgenode constructor, then two free functions,
     * then the bridgenode methods, then the platformhooks methods, each group sorted by name.
     */
    public final native short uniffi_pdb_ffi_checksum_constructor_bridgenode_start();
    
    /**
     * Checksums for the two free functions, core_version and self_test.
     */
    public final native short uniffi_pdb_ffi_checksum_func_core_version();
    
    public final native short uniffi_pdb_ffi_checksum_func_self_test();
    
    /**
     * Forty-three bridgenode method checksums run from here down to sync_snippets.
     */
    public final native short uniffi_pdb_ffi_checksum_method_bridgenode_backup_media();
    
    public final native short uniffi_pdb_ffi_checksum_method_bridgenode_browse();
    
    public final native short uniffi_pdb_ffi_checksum_method_bridgenode_connect();
    
    public final native short uniffi_pdb_ffi_checksum_method_bridgenode_create_pairing_offer();
    
    public final native short uniffi_pdb_ffi_checksum_method_bridgenode_delete_snippet();
    
    public final native short uniffi_pdb_ffi_checksum_method_bridgenode_device_id();
    
    public final native short uniffi_pdb_ffi_checksum_method_bridgenode_devices();
    
    public final native short uniffi_pdb_ffi_checksum_method_bridgenode_disconnect();
    
    public final native short uniffi_pdb_ffi_checksum_method_bridgenode_dismiss_notification();
    
    public final native short uniffi_pdb_ffi_checksum_method_bridgenode_drop_files();
    
    public final native short uniffi_pdb_ffi_checksum_method_bridgenode_drop_text();
    
    public final native short uniffi_pdb_ffi_checksum_method_bridgenode_fetch_shared();
    
    public final native short uniffi_pdb_ffi_checksum_method_bridgenode_find_device();
    
    public final native short uniffi_pdb_ffi_checksum_method_bridgenode_fingerprint();
    
    public final native short uniffi_pdb_ffi_checksum_method_bridgenode_input_send();
    
    public final native short uniffi_pdb_ffi_checksum_method_bridgenode_input_start();
    
    public final native short uniffi_pdb_ffi_checksum_method_bridgenode_input_stop();
    
    public final native short uniffi_pdb_ffi_checksum_method_bridgenode_list_certs();
    
    public final native short uniffi_pdb_ffi_checksum_method_bridgenode_list_printers();
    
    public final native short uniffi_pdb_ffi_checksum_method_bridgenode_lock_device();
    
    public final native short uniffi_pdb_ffi_checksum_method_bridgenode_my_drop();
    
    public final native short uniffi_pdb_ffi_checksum_method_bridgenode_nearby_devices();
    
    public final native short uniffi_pdb_ffi_checksum_method_bridgenode_pair_with();
    
    public final native short uniffi_pdb_ffi_checksum_method_bridgenode_pair_with_code();
    
    public final native short uniffi_pdb_ffi_checksum_method_bridgenode_print_file();
    
    public final native short uniffi_pdb_ffi_checksum_method_bridgenode_remove_drop_item();
    
    public final native short uniffi_pdb_ffi_checksum_method_bridgenode_rename_device();
    
    public final native short uniffi_pdb_ffi_checksum_method_bridgenode_revoke();
    
    public final native short uniffi_pdb_ffi_checksum_method_bridgenode_save_snippet();
    
    public final native short uniffi_pdb_ffi_checksum_method_bridgenode_search_device();
    
    public final native short uniffi_pdb_ffi_checksum_method_bridgenode_send_cert();
    
    public final native short uniffi_pdb_ffi_checksum_method_bridgenode_send_clipboard();
    
    public final native short uniffi_pdb_ffi_checksum_method_bridgenode_send_files();
    
    public final native short uniffi_pdb_ffi_checksum_method_bridgenode_send_notification();
    
    public final native short uniffi_pdb_ffi_checksum_method_bridgenode_send_text();
    
    public final native short uniffi_pdb_ffi_checksum_method_bridgenode_send_url();
    
    public final native short uniffi_pdb_ffi_checksum_method_bridgenode_set_grant();
    
    public final native short uniffi_pdb_ffi_checksum_method_bridgenode_set_sync_folders();
    
    public final native short uniffi_pdb_ffi_checksum_method_bridgenode_shutdown();
    
    public final native short uniffi_pdb_ffi_checksum_method_bridgenode_snippets();
    
    public final native short uniffi_pdb_ffi_checksum_method_bridgenode_sync_folders();
    
    public final native short uniffi_pdb_ffi_checksum_method_bridgenode_sync_now();
    
    public final native short uniffi_pdb_ffi_checksum_method_bridgenode_sync_snippets();
    
    /**
     * Seventeen platformhooks method checksums follow, down to store_identity.
     */
    public final native short uniffi_pdb_ffi_checksum_method_platformhooks_camera_available();
    
    public final native short uniffi_pdb_ffi_checksum_method_platformhooks_camera_close();
    
    public final native short uniffi_pdb_ffi_checksum_method_platformhooks_camera_frame();
    
    public final native short uniffi_pdb_ffi_checksum_method_platformhooks_camera_open();
    
    public final native short uniffi_pdb_ffi_checksum_method_platformhooks_confirm_consent();
    
    public final native short uniffi_pdb_ffi_checksum_method_platformhooks_confirm_detail();
    
    public final native short uniffi_pdb_ffi_checksum_method_platformhooks_confirm_pairing();
    
    public final native short uniffi_pdb_ffi_checksum_method_platformhooks_find_locate();
    
    public final native short uniffi_pdb_ffi_checksum_method_platformhooks_find_ring();
    
    public final native short uniffi_pdb_ffi_checksum_method_platformhooks_load_identity();
    
    public final native short uniffi_pdb_ffi_checksum_method_platformhooks_notification_dismiss();
    
    public final native short uniffi_pdb_ffi_checksum_method_platformhooks_notification_reply();
    
    public final native short uniffi_pdb_ffi_checksum_method_platformhooks_on_event();
    
    public final native short uniffi_pdb_ffi_checksum_method_platformhooks_open_url();
    
    public final native short uniffi_pdb_ffi_checksum_method_platformhooks_set_clipboard();
    
    public final native short uniffi_pdb_ffi_checksum_method_platformhooks_set_clipboard_rich();
    
    /**
     * Last of the 63 checksum methods; together with the contract-version method, Native.register
     * binds 64 native methods in this class.
     */
    public final native short uniffi_pdb_ffi_checksum_method_platformhooks_store_identity();
}
