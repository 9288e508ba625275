package com.calnoro.personalbridge.ui

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

import com.calnoro.personalbridge.bridge.BackupProgress
import com.calnoro.personalbridge.bridge.BridgeRepository
import com.calnoro.personalbridge.bridge.MediaBackup

import kotlinx.coroutines.CoroutineScope

import uniffi.pdb_ffi.Device

/**
 * Emits the backup screen rows in a fixed order. enabledState, permissionState and runningState
 * must hold non-null Booleans, or the casts throw.
 */
internal class BackupScreenListContent(
    private val entries: List<Any?>,
    private val progress: BackupProgress?,
    private val enabledState: MutableState<Any?>,
    private val permissionState: MutableState<Any?>,
    private val launcher: ManagedActivityResultLauncher<*, *>,
    private val context: Context,
    private val requestState: MutableState<Any?>,
    private val selectionState: MutableState<Any?>,
    private val device: Device?,
    private val scope: CoroutineScope,
    private val repository: BridgeRepository,
    private val runningState: MutableState<Any?>,
    private val lastState: MutableState<Any?>,
    private val optionState: MutableState<Any?>,
) : (LazyListScope) -> Unit {
    override fun invoke(content: LazyListScope) {
        content.item { BackupScreenHeader() }
        val enabled = enabledState.value as Boolean
        // The permission card shows whenever backup is off, and also when permissionState is true,
        // whatever enabled is.
        if (!enabled || permissionState.value as Boolean) {
            content.item { BackupPermissionCard(context, launcher, permissionState, requestState) }
        }
        content.item { BackupScreenSectionTitle() }
        // This placeholder stands in for the rows, because a count of zero adds no items.
        if (entries.isEmpty()) {
            content.item { BackupScreenEmptyList() }
        }
        content.items(
            count = entries.size,
        ) { index ->
            BackupListRow(entries[index], context, selectionState)
        }
        content.item {
            BackupControls(progress, device, context, scope, repository, runningState, enabledState, lastState)
        }
        // The card appears as soon as running is set, before any progress exists. It stays while
        // progress is non-null after running clears.
        if (runningState.value as Boolean || progress != null) {
            content.item { BackupProgressCard(progress) }
        }
        // The last result is hidden while a backup is running.
        val last = (lastState.value as MediaBackup.Last?)?.takeUnless { runningState.value as Boolean }
        if (last != null) {
            content.item { BackupLastResult(last) }
        }
        content.item { BackupOptions(context, optionState, selectionState, enabledState) }
        content.item { BackupScreenFooter() }
    }
}
