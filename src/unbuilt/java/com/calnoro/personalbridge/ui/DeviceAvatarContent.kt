/*
 * Captures a device, modifier, size and seed so DeviceAvatar can be passed around and drawn later
 * as composable slot content.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import uniffi.pdb_ffi.Device

class DeviceAvatarContent(
    private val device: Device,
    private val modifier: Modifier,
    private val size: Dp,
    private val seed: Long,
) : @androidx.compose.runtime.Composable () -> Unit {
    @androidx.compose.runtime.Composable
    override fun invoke() {
        DeviceAvatar(device, modifier, size, seed)
    }
}
