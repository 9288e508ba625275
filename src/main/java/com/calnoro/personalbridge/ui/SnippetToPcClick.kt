/*
 * Click handler that sends a snippet to the target PC. With no device it only shows a no-PC toast.
 * Otherwise it passes the send to the repository's run together with a label string.
 */
package com.calnoro.personalbridge.ui

import android.content.Context

import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository

import uniffi.pdb_ffi.Device

internal class SnippetToPcClick(
    private val device: Device?,
    private val snippet: SnippetUi,
    private val repo: BridgeRepository,
    private val ctx: Context,
) : () -> Unit {
    override fun invoke() {
        val dev = device
        if (dev == null) {
            repo.toast(ctx.getString(R.string.no_connected_pc))
        } else {
            // The first argument is the label. The lambda gets a node and calls sendSnippetToPc on
            // it with the checked device.
            repo.run(ctx.getString(R.string.snippets_to_pc)) { node ->
                node.sendSnippetToPc(dev, snippet, ctx, repo)
            }
        }
    }
}
