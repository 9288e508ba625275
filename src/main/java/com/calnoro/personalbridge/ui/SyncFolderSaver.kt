/*
 * Saves the current sync folder pairs through SyncFolders.save when run with a node.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.MutableState
import com.calnoro.personalbridge.bridge.BridgeRepository
import java.io.File
import uniffi.pdb_ffi.BridgeNode

internal class SyncFolderSaver(
    private val repo: BridgeRepository,
    private val syncFolders: MutableState<List<Pair<String, String>>>,
) : suspend (BridgeNode) -> Unit {
    override suspend fun invoke(node: BridgeNode) {
        // The node is unused, and syncFolders.value is read at call time, so later edits are
        // saved.
        SyncFolders.save(repo, syncFolders.value)
    }
}
