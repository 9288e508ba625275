/*
 * Runs one media backup for a device, then clears the running flag and reloads the last-backup
 * record into Compose state.
 */
package com.calnoro.personalbridge.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.calnoro.personalbridge.bridge.BridgeRepository
import com.calnoro.personalbridge.bridge.MediaBackup
import uniffi.pdb_ffi.Device

class BackupRunner(
    private val context: Context,
    private val repository: BridgeRepository,
    private val device: Device,
    private val running: MutableState<Boolean>,
    private val last: MutableState<MediaBackup.Last?>,
) {
    suspend fun run() {
        try {
            MediaBackup.run(context, repository, device.deviceId, false)
        } catch (e: Throwable) {
            // Failures are ignored; the last backup state is refreshed below either way.
        }
        // Reached after success or after a caught failure, so the running flag is cleared in both
        // cases.
        running.value = false
        last.value = MediaBackup.last(context)
    }
}
