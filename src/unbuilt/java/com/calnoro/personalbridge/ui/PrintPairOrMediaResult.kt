/*
 * Each public constructor fixes the kind and reorders its arguments into first, second, third and
 * state, so the matching branch can read them back with casts. invoke gets the launcher result as
 * p1. That result is a nullable Uri for kind 0 and a String for kind 1, and kind 2 ignores it;
 * invoke always returns Unit.
 */
package com.calnoro.personalbridge.ui

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.calnoro.personalbridge.bridge.BridgeRepository
import com.calnoro.personalbridge.bridge.MediaBackup
import uniffi.pdb_ffi.Device

// Result callback: kind 0 prints a picked document, kind 1 pairs from a scanned code,
// kind 2 refreshes the media permission state.
class PrintPairOrMediaResult private constructor(
    val kind: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val state: MutableState<*>,
) : Function1<Any?, Any> {

    /**
     * For kind 2, mutableState becomes state, mutableState2 becomes first, mutableState3 becomes
     * third, and the context goes to second.
     */
    constructor(
        context: Context,
        mutableState: MutableState<*>,
        mutableState2: MutableState<*>,
        mutableState3: MutableState<*>,
    ) : this(2, mutableState2, context, mutableState3, mutableState)

    constructor(
        bridgeRepository: BridgeRepository,
        context: Context,
        device: Device,
        mutableState: MutableState<*>,
    ) : this(0, bridgeRepository, context, device, mutableState)

    /**
     * For kind 1, str is kept in second as the toast text used when pairing cannot start.
     * mutableState2 becomes the pairing flag and mutableState becomes the screen state.
     */
    constructor(
        bridgeRepository: BridgeRepository,
        str: String,
        mutableState: MutableState<*>,
        mutableState2: MutableState<*>,
    ) : this(1, bridgeRepository, str, mutableState2, mutableState)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any {
        val unit = Unit
        when (kind) {
            0 -> {
                // A null Uri means no document came back, and nothing is printed.
                val uri = p1 as Uri?
                if (uri != null) {
                    val context = second as Context
                    val device = third as Device
                    val bridgeRepository = first as BridgeRepository
                    bridgeRepository.run("print", HomeContentPrintDocTask(context, uri, device, state, null))
                }
            }
            1 -> {
                val code = p1 as String
                (state as MutableState<Screen>).value = Screen.Home
                val pairing = third as MutableState<Boolean>
                pairing.value = true
                val bridgeRepository2 = first as BridgeRepository
                if (!bridgeRepository2.run("pair", AppPairWithStartedTask(code, bridgeRepository2, pairing, null))) {
                    pairing.value = false
                    bridgeRepository2.toast(second as String)
                }
            }
            else -> {
                val context = second as Context
                val canRead = state as MutableState<Boolean>
                // The third flag is written from canRead after it has been set, so it is always
                // the inverse. For example, read access true stores false in third, while partial
                // access is tracked on its own in first.
                canRead.value = MediaBackup.canRead(context)
                (first as MutableState<Boolean>).value = MediaBackup.hasPartialAccess(context)
                (third as MutableState<Boolean>).value = !canRead.value
            }
        }
        return unit
    }
}
