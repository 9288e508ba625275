/*
 * Syncs one folder with the selected peer through the repository, marks the folder busy meanwhile,
 * and turns the node's JSON reply into a localized summary.
 */
package com.calnoro.personalbridge.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository
import org.json.JSONObject
import uniffi.pdb_ffi.BridgeNode

internal class SyncNowAction(
    private val folder: String,
    private val repo: BridgeRepository,
    private val selectedPeer: MutableState<String?>,
    private val syncBusyFolder: MutableState<String?>,
    private val syncReport: MutableState<String?>,
    private val ctx: Context,
    private val listVersion: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        // With no peer selected nothing changes: the busy flag and the previous report stay as
        // they were.
        val peer = selectedPeer.value ?: return
        syncBusyFolder.value = folder
        syncReport.value = null
        repo.run("sync") { node: BridgeNode ->
            try {
                val rep = node.syncNow(peer, folder)
                // Missing counts read as 0 through optInt, and conflicts are counted by array
                // length, so {"sent":3,"conflicts":["a","b"]} gives 3 sent, 0 received, 0 deleted
                // and 2 conflicts.
                val jo = JSONObject(rep)
                syncReport.value = ctx.getString(
                    R.string.sync_report, folder,
                    jo.optInt("sent"), jo.optInt("received"),
                    jo.optInt("deleted"),
                    jo.optJSONArray("conflicts")?.length() ?: 0,
                )
            } finally {
                // This runs even if syncNow or parsing throws, so the folder is never left busy;
                // the report then stays null.
                syncBusyFolder.value = null
                listVersion.intValue++
            }
        }
    }
}
