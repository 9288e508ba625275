/*
 * Re-invokes one of four screens with the same repository, device and onBack when composition
 * restarts that group. classId 0 to 2 pick fixed screens, and every other value picks
 * SnippetsScreen. p0 must be the Composer and p1 is ignored.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

import com.calnoro.personalbridge.bridge.BridgeRepository

import uniffi.pdb_ffi.Device

/** 저장소, 디바이스, 닫기 콜백을 받는 화면들의 재구성 진입점. [classId]로 어느 화면을 다시 그릴지 고른다. */
class DeviceScreenRestart(
    val repository: BridgeRepository,
    val device: Device,
    val onBack: Function0<Unit>,
    val changed: Int,
    val classId: Int,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p0: Any?, p1: Any?): Any? {
        val composer = p0 as Composer
        when (classId) {
            // Sets bit 0 of the saved changed flags, and updateChangedFlags then adjusts them
            // before they are handed to the restarted call.
            0 -> FindDeviceDialog(repository, device, onBack, composer, updateChangedFlags(changed or 1))
            1 -> DocScanScreen(repository, device, onBack, composer, updateChangedFlags(changed or 1))
            2 -> DevicePermissionsScreen(repository, device, onBack, composer, updateChangedFlags(changed or 1))
            else -> SnippetsScreen(repository, device, onBack, composer, updateChangedFlags(changed or 1))
        }
        return Unit
    }
}
