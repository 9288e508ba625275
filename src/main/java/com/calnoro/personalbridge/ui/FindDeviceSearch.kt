/*
 * Sends one find-device request for the device and stores the parsed reply, or a failure reason,
 * in the given state holders.
 */
package com.calnoro.personalbridge.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository
import uniffi.pdb_ffi.Device

suspend fun findDeviceSearch(
    repo: BridgeRepository, device: Device, ctx: Context,
    ring: MutableState<Boolean>, locate: MutableState<Boolean>,
    message: MutableState<String>, result: MutableState<org.json.JSONObject?>,
    error: MutableState<String?>, busy: MutableState<Boolean>,
) {
    // Any throwable, JSON parsing included, becomes error via reason(e), and finally always clears
    // busy.
    try {
        // A missing node and a null reply both throw the same not-ready message.
        val node = repo.node ?: throw IllegalStateException(ctx.getString(R.string.backup_not_ready))
        val json = node.findDevice(
            device.deviceId, ring.value, locate.value, message.value.trim().ifBlank { null }
        ) ?: throw IllegalStateException(ctx.getString(R.string.backup_not_ready))
        result.value = org.json.JSONObject(json)
    } catch (e: Throwable) { error.value = reason(e) } finally { busy.value = false }
}
