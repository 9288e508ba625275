package com.calnoro.personalbridge.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository
import uniffi.pdb_ffi.Device

/**
 * expandedKind names the kind currently expanded, or null when none; only that kind shows the
 * collapse arrow.
 */
@Composable
private fun ExpandIcon(kind: String, expandedKind: MutableState<String?>) {
    Icon(
        if (expandedKind.value == kind) Icons.Filled.ExpandLess else Icons.Filled.ExpandMore,
        contentDescription = stringResource(R.string.sync_files),
    )
}

/** Closes the rename dialog and renames [device] to the trimmed text of [nameState]. */
internal fun renameDeviceAction(
    repo: BridgeRepository,
    showRename: MutableState<Boolean>,
    device: Device,
    renamedMsg: String,
    nameState: MutableState<String>,
): () -> Unit = {
    showRename.value = false
    // The name is trimmed there, and renamedMsg is toasted only if the rename returned normally.
    repo.setDisplayName(device.deviceId, nameState.value, renamedMsg)
}
