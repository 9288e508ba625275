/*
 * Holds every argument of one HomeContent call so that the runtime can call it again to recompose
 * with the same values. invoke casts its first argument to the composer, ignores the second, and
 * forwards the stored changed and default flags after passing each through updateChangedFlags.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import com.calnoro.personalbridge.bridge.BridgeRepository
import uniffi.pdb_ffi.Device

// Recomposes HomeContent with the captured arguments.
class HomeContentRestart(
    val repository: BridgeRepository,
    val devices: List<Device>,
    val device: Device?,
    val label: String?,
    val items: List<String>,
    val enabled: Boolean,
    val onSelect: Function1<String, Unit>,
    val onClick: Function0<Unit>,
    val onNavigate: Function2<Screen, Device, Unit>,
    val onDismiss: Function0<Unit>,
    val modifier: Modifier,
    val changed: Int,
    val defaults: Int,
) : Function2<Any?, Any?, Any> {

    override fun invoke(p1: Any?, p2: Any?): Any {
        val composerImpl = p1 as ComposerImpl
        // Or-ing 1 sets the lowest changed bit, which forces HomeContent to recompose rather than
        // skip. The defaults value gets no such bit.
        val flags = updateChangedFlags(changed or 1)
        val defaultFlags = updateChangedFlags(defaults)
        HomeContent(repository, devices, device, label, items, enabled, onSelect, onClick, onNavigate, onDismiss, modifier, composerImpl, flags, defaultFlags)
        return Unit
    }
}
