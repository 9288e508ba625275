/*
 * Builds the backup screen as a function over LazyListScope that adds rows in a fixed order: intro
 * text, an optional permission card, the target heading, one row per paired computer, controls,
 * progress, last result, options and footer. The conditional rows read the shared MutableState
 * values when invoke runs, so each call reflects the state at that moment. The same state holders
 * are passed on to the permission card, controls and options composables, which can change what
 * the next call shows.
 */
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
 * Emits the backup screen rows in a fixed order. enabledState is read access, permissionState partial
 * access, requestState whether access was asked for once, selectionState the target id.
 */
internal class BackupScreenListContent(
    private val entries: List<Device>,
    private val progress: BackupProgress?,
    private val enabledState: MutableState<Boolean>,
    private val permissionState: MutableState<Boolean>,
    private val launcher: ManagedActivityResultLauncher<Array<String>, *>,
    private val context: Context,
    private val requestState: MutableState<Boolean>,
    private val selectionState: MutableState<String?>,
    private val device: Device?,
    private val scope: CoroutineScope,
    private val repository: BridgeRepository,
    private val runningState: MutableState<Boolean>,
    private val lastState: MutableState<MediaBackup.Last?>,
    private val optionState: MutableState<Boolean>,
) : (LazyListScope) -> Unit {
    override fun invoke(content: LazyListScope) {
        content.item { ButtonAndItemContent.backupBody.invoke(this) }
        val enabled = enabledState.value
        // The card appears when read access is off or partial access is set. For example, enabled
        // true and permission false hides it, while enabled false always shows it.
        if (!enabled || permissionState.value) {
            content.item { BackupPermissionCard(context, launcher, permissionState, requestState) }
        }
        content.item { ButtonAndItemContent.backupTo.invoke(this) }
        // With no entries, the notice replaces the radio rows, since items below then adds zero
        // rows.
        if (entries.isEmpty()) {
            content.item { ButtonAndItemContent.backupNoPairedPc.invoke(this) }
        }
        content.items(
            count = entries.size,
        ) { index ->
            // The backup target row: a radio that picks and saves the computer.
            DevicePaneItemContent(entries, context, selectionState, 3)(this, index)
        }
        content.item {
            BackupControls(progress, device, context, scope, repository, runningState, enabledState, lastState)
        }
        // Running alone is enough, so a backup that has started but has no progress yet still gets
        // a card.
        if (runningState.value || progress != null) {
            content.item { BackupProgressCard(progress, 0)(this) }
        }
        // The last result is hidden while a backup is running.
        val last = lastState.value?.takeUnless { runningState.value }
        if (last != null) {
            content.item { BackupLastResult(last) }
        }
        // Options and footer are always added, after every conditional row.
        content.item { BackupOptions(context, optionState, selectionState, enabledState) }
        content.item { BackupScreenFooter() }
    }
}
