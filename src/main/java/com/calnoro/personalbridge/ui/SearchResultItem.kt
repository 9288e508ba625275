/*
 * Draws one search hit as a clickable card whose action downloads that file from the given device.
 * The hit's folder and path are read from the JSON and joined with the device id into a key that
 * names this download. The shared downloading state holds the key of the download in progress, or
 * null. While it is set, every card built here is disabled, and only the card whose key matches
 * shows a spinner. The click action is built by searchDownloadAction, which also gets the
 * downloaded state and the coroutine scope.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.material3.Text
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.CoroutineScope

import org.json.JSONObject

import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository

import java.io.File

import uniffi.pdb_ffi.Device

/**
 * Extends LazyItemScope, so it must be called as an item inside a lazy list.
 */
@Composable
internal fun LazyItemScope.SearchResultItem(
    hit: JSONObject,
    downloading: MutableState<String?>,
    scope: CoroutineScope,
    repo: BridgeRepository,
    device: Device,
    downloaded: MutableState<File?>,
) {
    // optString gives an empty string for a missing field, so a hit without a folder or path still
    // renders, with empty parts in its key and labels.
    val folder = hit.optString("folder")
    val path = hit.optString("path")
    // For example, device id d1, folder docs and path a/b.txt give the key d1/docs/a/b.txt. The
    // body compares this same key with downloading to decide whether to spin.
    val key = "${device.deviceId}/$folder/$path"
    Card(
        modifier =
            Modifier.clickable(
                    enabled = downloading.value == null,
                    onClick = remember(key, scope, folder, path, repo, device) {
                        // The action is remembered on key, scope, folder, path, repo and device,
                        // so it is rebuilt only when one of these changes. The downloading and
                        // downloaded holders are not among the keys.
                        searchDownloadAction(device, key, folder, path, repo, downloading, downloaded, scope)
                    },
                ),
        shape = MaterialTheme.shapes.large,
    ) { SearchResultBody(hit, key, folder, path, downloading) }
}

/** The hit's file name and where it lies, with a spinner while this hit downloads. */
@Composable
private fun SearchResultBody(
    hit: JSONObject,
    key: String,
    folder: String,
    path: String,
    downloading: MutableState<String?>,
) {
    Row(Modifier.padding(Space.lg), verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Filled.Description, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
        Spacer(Modifier.width(Space.md))
        Column(Modifier.weight(1f)) {
            // Shows only the part after the last slash. A path with no slash is shown whole, so
            // a/b.txt shows b.txt.
            Text(path.substringAfterLast('/'), fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(
                "$folder/$path",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // Only the card whose key matches spins. Other cards keep the download icon, but they stay
        // disabled until downloading is null again.
        if (downloading.value == key) {
            CircularProgressIndicator(Modifier.size(24.dp))
        } else {
            Icon(Icons.Filled.Download, contentDescription = stringResource(R.string.download))
        }
    }
}
