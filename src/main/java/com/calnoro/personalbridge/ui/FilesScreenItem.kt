package com.calnoro.personalbridge.ui

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository
import java.io.File
import org.json.JSONObject

/** Rows of the remote file browser: a folder opens in place, a file is fetched and offered in [downloaded]. */
internal fun LazyListScope.fileItems(
	entries: List<JSONObject>,
	path: MutableState<List<String>>,
	repo: BridgeRepository,
	deviceId: String,
	ctx: Context,
	downloaded: MutableState<File?>,
) {
	items(entries) { entry ->
		val name = entry.getString("name")
		// getString and getBoolean throw JSONException when "name" or "dir" is missing, so both
		// keys are required.
		val dir = entry.getBoolean("dir")
		ListItem(
			headlineContent = { Text(name) },
			modifier = Modifier.clickable {
				if (dir) {
					// A new list is assigned so the state change is seen, and the browser descends
					// one folder.
					path.value = path.value + name
				} else {
					repo.run("download") { node ->
						val saved = node.fetchShared(deviceId, path.value + name)
						// The downloaded-file dialog then opens, shares or saves it to Downloads.
						downloaded.value = File(saved)
					}
				}
			},
			supportingContent = { FileSizeLabel(entry, dir) },
			leadingContent = {
				// A 40 dp tonal icon, a folder or the file's kind; decorative, as the headline names the entry.
				TonalIcon(
					if (dir) Icons.Filled.Folder else kindIcon(TransferFormat.kind(name)),
					size = 40.dp,
					container = if (dir) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.secondaryContainer,
					tint = if (dir) MaterialTheme.colorScheme.onPrimaryContainer else MaterialTheme.colorScheme.onSecondaryContainer,
				)
			},
			trailingContent = {
				Icon(
					if (dir) Icons.AutoMirrored.Filled.KeyboardArrowRight else Icons.Filled.Download,
					if (dir) null else stringResource(R.string.files_download)
				)
			}
		)
	}
}

/** One full-width elevated card per drop. */
internal fun LazyListScope.dropItems(
	drops: List<DropUi>,
	names: LinkedHashMap<String, Any?>,
	repo: BridgeRepository,
	ctx: Context,
	reload: MutableIntState
) {
	items(drops) { ui ->
		ElevatedCard(Modifier.fillMaxWidth()) {
			DropCardContent(ui, names, repo, ctx, reload)
		}
	}
}
