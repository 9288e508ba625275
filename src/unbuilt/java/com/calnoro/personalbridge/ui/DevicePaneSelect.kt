/*
 * Wraps a device as a no-argument callback that passes its deviceId to onSelect.
 */
package com.calnoro.personalbridge.ui

import uniffi.pdb_ffi.Device

class DevicePaneSelect(private val onSelect: (String) -> Unit, private val device: Device) : () -> Unit {
  override fun invoke() {
    onSelect(device.deviceId)
  }
}
