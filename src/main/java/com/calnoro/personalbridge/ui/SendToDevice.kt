/*
 * Sends one value to one device over the bridge node, with the call chosen by kind, and then
 * toasts that it was sent.
 */
package com.calnoro.personalbridge.ui

import android.content.Context
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository
import uniffi.pdb_ffi.BridgeNode
import uniffi.pdb_ffi.Device

suspend fun sendToDevice(
        node: BridgeNode,
        device: Device,
        kind: String,
        value: String,
        context: Context,
        repo: BridgeRepository,
) {
    val deviceId = device.deviceId
    // Matching is exact and case-sensitive, so an empty or capitalised kind falls to the else
    // branch.
    when (kind) {
        "link" -> node.sendUrl(deviceId, value)
        "clip" -> node.sendText(deviceId, value)
        // Anything else is dropped on the device as plain text.
        else -> node.dropText(deviceId, value)
    }
    // Reached only when the chosen send call returns normally; a throw skips the toast.
    repo.toast(context.getString(R.string.sent))
}
