/*
 * Builds the sync screen as a function over LazyListScope. It adds a header, an optional
 * permission hint, a device chooser or an empty notice, the folders heading, an empty-folders
 * placeholder, one row per folder, an optional report message and a versions note. State arrives
 * as MutableState<Any?> and is cast on read, so each holder must carry the type its cast expects
 * or invoke throws. Folder rows get the shared states, repository and scope, so they can change
 * the list and message that the next invoke reads.
 */
package com.calnoro.personalbridge.ui

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.calnoro.personalbridge.bridge.BridgeRepository

import kotlinx.coroutines.CoroutineScope

import uniffi.pdb_ffi.Device

internal class SyncScreenListContent(
    private val devices: List<Device>,
    private val selectedState: MutableState<Any?>,
    private val onPermissions: () -> Unit,
    private val addingState: MutableState<Any?>,
    private val loadedState: MutableState<Any?>,
    private val foldersState: MutableState<Any?>,
    private val openState: MutableState<Any?>,
    private val version: MutableIntState,
    private val repository: BridgeRepository,
    private val context: Context,
    private val launcher: ManagedActivityResultLauncher<*, *>,
    private val busyState: MutableState<Any?>,
    private val reportState: MutableState<Any?>,
    private val scope: CoroutineScope,
) : (LazyListScope) -> Unit {
    override fun invoke(content: LazyListScope) {
        content.item { SyncScreenHeader() }
        // selectedState holds the selected device id as a String, or null when nothing is
        // selected.
        val synced = selectedState.value as String?
        if (synced != null) {
            // Hint only when the selected device has not allowed folder sync yet.
            val dev = devices.firstOrNull { it.deviceId == selectedState.value && it.grants["folder_sync"] != "allow" }
            // A device with no folder_sync entry counts as not allowed, because the missing key
            // gives null, which is not "allow". No hint appears if the selected id matches no
            // device.
            if (dev != null) {
                content.item { SyncPermissionHint(onPermissions) }
            }
        }
        content.item { SyncWithTitle() }
        // Only one of the empty notice and the chooser is shown.
        if (devices.isEmpty()) {
            content.item { SyncScreenEmptyDevices() }
        } else {
            content.item { SyncDeviceChoice(devices, selectedState) }
        }
        content.item {
            SyncFoldersHeader(addingState = addingState)
        }
        // loadedState must hold a non-null Boolean. While it is false, an empty folder list shows
        // no placeholder.
        if ((loadedState.value as Boolean) && (foldersState.value as List<Any?>).isEmpty()) {
            content.item { SyncScreenEmptyFolders() }
        }
        // foldersState must hold a List. A null or other value fails this cast.
        val folders = foldersState.value as List<Any?>
        content.items(
            count = folders.size,
        ) { index ->
            SyncFolderRowsContent(
                folders[index],
                openState,
                version,
                repository,
                context,
                launcher,
                selectedState,
                busyState,
                reportState,
                scope,
                foldersState,
            )
        }
        (reportState.value as String?)?.let { msg ->
            content.item { SyncScreenMessageContent(msg) }
        }
        // The versions note is always the last row.
        content.item { SyncVersionsNote() }
    }
}
