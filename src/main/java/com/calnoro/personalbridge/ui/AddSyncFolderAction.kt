/*
 * Creates a storage folder for the typed sync name, then persists the extended name-to-path list
 * through the repository and updates the shared UI states.
 */
package com.calnoro.personalbridge.ui

import android.content.Context

import androidx.compose.runtime.MutableState

import com.calnoro.personalbridge.bridge.BridgeRepository

import java.io.File

class AddSyncFolderAction(
    private val ctx: Context,
    private val repo: BridgeRepository,
    private val name: MutableState<String>,
    private val folders: MutableState<List<Pair<String, String>>>,
    private val adding: MutableState<Boolean>,
    private val open: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        val n = name.value.trim()
        // Physical leaf = <External files dir>/Sync/<name> (fall back to internal storage)
        val external = ctx.getExternalFilesDir(null) ?: ctx.filesDir
        val dir = File(File(external, "Sync"), n)
        dir.mkdirs()
        // A repeated name appends a second pair rather than replacing the first.
        val updated = folders.value + (n to dir.absolutePath)
        adding.value = false
        repo.run("sync") {
            // The list is saved before the state is replaced and the new folder opened.
            SyncFolders.save(repo, updated); folders.value = updated; open.value = n
        }
    }
}
