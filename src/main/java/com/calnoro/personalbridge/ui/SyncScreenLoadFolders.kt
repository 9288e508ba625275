/*
 * Loads the sync folder list on the IO dispatcher and publishes it into the caller's states. Any
 * Throwable from listing falls back to the list already held. Either way, the list is reassigned,
 * the loaded flag is set and the version counter is bumped on the caller's context.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.calnoro.personalbridge.bridge.BridgeRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadSyncFolders(
    repository: BridgeRepository,
    folders: MutableState<List<Any?>>,
    foldersLoaded: MutableState<Boolean>,
    version: MutableIntState,
) {
    val loaded = withContext(Dispatchers.IO) {
        try {
            SyncFolders.list(repository)
        } catch (e: Throwable) {
            // Keep the current list when loading fails.
            folders.value
        }
    }
    folders.value = loaded
    foldersLoaded.value = true
    // This increments on every call, including ones where loading failed.
    version.intValue++
}
