/*
 * Copies the given URIs into a new staging folder under the repository's staged root, then queues
 * the staged paths for one device.
 */
package com.calnoro.personalbridge.bridge

import android.net.Uri

import com.calnoro.personalbridge.R

import java.io.File
import java.util.UUID

class EnqueueSendBlock(private val repository: BridgeRepository, private val uris: List<Uri>, private val deviceId: String) {
    suspend operator fun invoke() {
        val stage = File(repository.stagedRoot, UUID.randomUUID().toString())
        val paths = UriFiles.stageInto(repository.context, uris, stage)
        // When nothing is staged, the new folder is deleted and a toast is shown, so nothing is
        // queued.
        if (paths.isEmpty()) {
            stage.deleteRecursively()
            repository.toast(repository.context.getString(R.string.q_nothing_to_send))
            return
        }
        repository.enqueuePaths(deviceId, paths)
    }
}
