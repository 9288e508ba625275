package com.calnoro.personalbridge.ui

import uniffi.pdb_ffi.Device

/**
 * Passes the captured [device] to [callback]; every [kind] does the same.
 */
class DeviceCallbackClick(
    val callback: (Device) -> Unit,
    val device: Device,
    val kind: Int,
) : Function0<Unit> {
    /**
     * The kind is ignored, and every call passes the same captured device.
     */
    override operator fun invoke() {
        callback(device)
    }
}
