package com.calnoro.personalbridge.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import kotlinx.coroutines.CoroutineScope

import org.json.JSONObject

import com.calnoro.personalbridge.bridge.BridgeRepository

import uniffi.pdb_ffi.Device

@Composable
private fun LazyItemScope.SearchResultItem(
    folderJson: JSONObject,
    editing: MutableState<String?>,
    scope: CoroutineScope,
    repo: BridgeRepository,
    device: Device,
    deleting: MutableState<SnippetUi?>,
) {
    // optString gives "" for a missing field, so the key then has empty segments.
    val folder = folderJson.optString("folder")
    val path = folderJson.optString("path")
    // Device "d1", folder "docs" and path "a.txt" give the key "d1/docs/a.txt".
    val key = "${device.deviceId}/$folder/$path"
    Card(
        modifier =
            Modifier.clickable(
                    enabled = editing.value == null,
                    onClick = remember(key, scope, folder, path, repo, device) {
                        SearchResultClick(key, scope, editing, folder, path, repo, device, deleting)
                    },
                ),
        shape = MaterialTheme.shapes.large,
    ) { SearchResultBody(folderJson, key, folder, path, editing) }
}
