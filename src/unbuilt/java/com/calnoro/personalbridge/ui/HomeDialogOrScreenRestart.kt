/*
 * Stores the arguments for one of four composables (DeviceHero, PrintDialog, SyncScreen or
 * DevicePickerDialog) and calls it again when invoked with a composer. The three public
 * constructors either fix the kind or take it as a parameter. Each one shuffles its arguments into
 * first, callback, third and fourth so that the branch for that kind can cast them back in the
 * order its composable expects.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.updateChangedFlags
import com.calnoro.personalbridge.bridge.BridgeRepository
import uniffi.pdb_ffi.Device

// Recomposes a dialog or screen; kind picks which one.
class HomeDialogOrScreenRestart private constructor(
    val kind: Int,
    val first: Any?,
    val callback: Function0<Unit>,
    val third: Any?,
    val fourth: Any?,
    val changed: Int,
) : Function2<Any?, Any?, Any> {

    /**
     * Always builds kind 2. The device goes to first, function02 to third and the repository to
     * fourth, matching the argument order SyncScreen takes in that branch.
     */
    constructor(
        repository: BridgeRepository,
        device: Device,
        function0: Function0<Unit>,
        function02: Function0<Unit>,
        changed: Int,
    ) : this(2, device, function0, function02, repository, changed)

    /**
     * The caller supplies kind. With 1, the branch reads obj as a PrintPlan and function1 as a
     * String callback. With any value other than 0 and 2, it reads them as an ArrayList of devices
     * and a Device callback.
     */
    constructor(
        str: String,
        obj: Any?,
        function1: Function1<*, *>,
        function0: Function0<Unit>,
        changed: Int,
        kind: Int,
    ) : this(kind, str, function0, obj, function1, changed)

    /**
     * Always builds kind 0. The first callback becomes callback, and the other two go to third and
     * fourth, which is the order DeviceHero takes them.
     */
    constructor(
        device: Device,
        function0: Function0<Unit>,
        function02: Function0<Unit>,
        function03: Function0<Unit>,
        changed: Int,
    ) : this(0, device, function0, function02, function03, changed)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any {
        val composerImpl = p1 as ComposerImpl
        // Every branch sets the force bit with changed or 1 in the same way; only the target
        // composable and the casts differ.
        when (kind) {
            0 -> {
                val flags = updateChangedFlags(changed or 1)
                DeviceHero(first as Device, callback, third as Function0<Unit>, fourth as Function0<Unit>, composerImpl, flags)
            }
            1 -> {
                val flags = updateChangedFlags(changed or 1)
                PrintDialog(first as String, third as PrintPlan, fourth as Function1<String, Unit>, callback, composerImpl, flags)
            }
            2 -> {
                val flags = updateChangedFlags(changed or 1)
                SyncScreen(fourth as BridgeRepository, first as Device, callback, third as Function0<Unit>, composerImpl, flags)
            }
            else -> {
                val flags = updateChangedFlags(changed or 1)
                DevicePickerDialog(first as String, third as ArrayList<Device>, fourth as Function1<Device, Unit>, callback, composerImpl, flags)
            }
        }
        return Unit
    }
}
