package com.calnoro.personalbridge.ui

import androidx.compose.runtime.MutableState
import com.calnoro.personalbridge.bridge.BridgeRepository
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import uniffi.pdb_ffi.Device

/** Download action in the search-result pane.  Fetches the shared
 * file from [device], records it in [downloadedFile], toasts the
 * reason on failure and always clears [downloading] afterwards. */
internal fun searchDownloadAction(
    device: Device,
    entryId: String,
    folder: String,
    path: String,
    repo: BridgeRepository,
    downloading: MutableState<String?>,
    downloadedFile: MutableState<File?>,
    scope: CoroutineScope,
): () -> Unit = {
    downloading.value = entryId
    scope.launch {
        try {
            // Example: folder "Docs", path "/a//b.txt" gives ["Docs", "a", "b.txt"]; empty
            // segments are dropped.
            val relPath = (listOf(folder) + path.split('/').filter { it.isNotEmpty() })
            // Without a node this returns quietly with no toast, and finally still clears
            // downloading.
            val saved = repo.node?.fetchShared(device.deviceId, relPath) ?: return@launch
            downloadedFile.value = File(saved)
        } catch (e: Throwable) {
            repo.toast(reason(e))
        } finally {
            downloading.value = null
        }
    }
}
