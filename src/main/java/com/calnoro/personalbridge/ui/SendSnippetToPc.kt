/*
 * Sends a snippet's text to one PC through the bridge node, then shows a toast naming that device.
 * As a suspend function, it must run in a coroutine.
 */
package com.calnoro.personalbridge.ui

import android.content.Context

import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository

import uniffi.pdb_ffi.BridgeNode
import uniffi.pdb_ffi.Device

internal suspend fun BridgeNode.sendSnippetToPc(
    device: Device,
    snippet: SnippetUi,
    ctx: Context,
    repo: BridgeRepository,
) {
    sendText(device.deviceId, snippet.text)
    // The toast follows only after sendText returns. If sendText throws, no toast is shown.
    repo.toast(ctx.getString(
            R.string.snippets_sent, device.name,
        ))
}
