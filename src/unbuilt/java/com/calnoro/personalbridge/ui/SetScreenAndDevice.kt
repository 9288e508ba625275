/*
 * A two-argument callback that sets the device state to d first and then the screen state to s.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.MutableState
import uniffi.pdb_ffi.Device

class SetScreenAndDevice(
    val deviceState: MutableState<Device?>,
    val screenState: MutableState<Screen>,
) : Function2<Screen, Device, Unit> {
    override fun invoke(s: Screen, d: Device) {
        deviceState.value = d
        screenState.value = s
    }
}
