/*
 * Serves as a one-argument callback for two uses chosen by the private kind field: printing with
 * an options string, or switching a named grant for the device. The two public constructors take
 * the same types in a different order, and that order is the only thing that decides whether kind
 * 0 or kind 1 is built.
 */
package com.calnoro.personalbridge.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.calnoro.personalbridge.bridge.BridgeRepository
import com.calnoro.personalbridge.bridge.DeviceGrants
import uniffi.pdb_ffi.Device

// Kind 0 prints with the chosen options, kind 1 toggles a device grant.
class PrintOrGrantToggle private constructor(
    val kind: Int,
    val context: Context,
    val repository: BridgeRepository,
    val device: Device,
    val key: String,
    val state: MutableState<*>,
) : Function1<Any?, Any> {

    constructor(
        context: Context,
        repository: BridgeRepository,
        device: Device,
        key: String,
        state: MutableState<*>,
    ) : this(1, context, repository, device, key, state)

    constructor(
        repository: BridgeRepository,
        state: MutableState<*>,
        device: Device,
        key: String,
        context: Context,
    ) : this(0, context, repository, device, key, state)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any {
        val unit = Unit
        when (kind) {
            0 -> {
                // The state is cleared before run is called, so it resets whether or not the print
                // task starts.
                val options = p1 as String
                (state as MutableState<Any?>).value = null
                repository.run("print", HomeContentPrintTask(context, repository, key, options, null, device))
            }
            else -> {
                val enabled = p1 as Boolean
                // The state changes only after DeviceGrants.set returns. If set throws, the toggle
                // keeps its old value and the text built by reason is shown as a toast.
                try {
                    DeviceGrants.set(context, repository, device.deviceId, key, enabled)
                    (state as MutableState<Boolean>).value = enabled
                } catch (th: Throwable) {
                    repository.toast(reason(th))
                }
            }
        }
        return unit
    }
}
