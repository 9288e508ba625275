/*
 * Draws one sync folder from items as an expandable card inside a lazy list. Shared state drives
 * it: open names the single expanded card, and version is the refresh counter that reruns the
 * folder scan and the entry load. The target, busy and result states carry share requests,
 * progress and outcomes between this card and the rest of the screen. Collapsed, the card shows an
 * error or a short file preview with quick buttons. Expanded, it lists each file with a delete
 * button, plus picker, sync, stop and remove actions; deletes, stop and remove bump version so the
 * card reloads.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository

/**
 * Every parameter is hoisted state or a service owned by the caller. The card writes open,
 * version, target, result and folders, but only reads busy.
 */
@Composable
fun LazyItemScope.SyncScreenItemContent(
    items: List<Pair<String, String>>,
    index: Int,
    open: androidx.compose.runtime.MutableState<String?>,
    version: androidx.compose.runtime.MutableIntState,
    repo: com.calnoro.personalbridge.bridge.BridgeRepository,
    ctx: android.content.Context,
    pick: androidx.activity.compose.ManagedActivityResultLauncher<Array<String>, List<android.net.Uri>>,
    target: androidx.compose.runtime.MutableState<Pair<String, java.io.File>?>,
    busy: androidx.compose.runtime.MutableState<String?>,
    result: androidx.compose.runtime.MutableState<Pair<String, Boolean>?>,
    scope: kotlinx.coroutines.CoroutineScope,
    folders: androidx.compose.runtime.MutableState<List<String>>,
) {
                    // index must lie within items. The pair gives the folder id, which is compared
                    // against open, busy and result, and the folder's filesystem path.
                    val (id, path) = items[index]
                    val fdir = java.io.File(path)
                    val opened = open.value == id
                    // Both states are remembered per path, so a card reused for another folder
                    // starts with no error and an empty list rather than the old folder's data.
                    val errState = remember (path) { mutableStateOf<String?>(null) }
                    val entries = remember (path) { mutableStateOf<List<String>>(emptyList()) }
                    // The keys decide when the work reruns. The scan repeats whenever version or
                    // path changes, and entry loading also reruns when the card opens or closes.
                    // Each effect stores whatever its helper returns, so any version bump
                    // refreshes both.
                    LaunchedEffect(version.intValue, path) { errState.value = scanFolder(fdir, errState) }
                    LaunchedEffect(version.intValue, path, opened) { entries.value =  loadEntries(opened, entries, fdir) }

                    val shape = MaterialTheme.shapes.large
                    Card(shape = shape) {
                        Column(Modifier
                            .clickable { open.value = if (open.value == id) null else id }
                            .padding(14.dp)) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(
                                    id.ifEmpty { "folder" },
                                    modifier = Modifier.weight(1f),
                                    style = MaterialTheme.typography.titleMedium,
                                )
                                Text(
                                    if (opened) "▴" else "▾",
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                )
                            }
                            if (!opened) {
                                // A scan error replaces the file preview entirely.
                                val err = errState.value
                                if (err != null) {
                                    Text(
                                        err,
                                        style = MaterialTheme.typography.bodySmall,
                                        color = MaterialTheme.colorScheme.error,
                                        modifier = Modifier.padding(top = 2.dp),
                                    )
                                } else {
                                    val list = entries.value
                                    // The preview joins at most three names and marks any more
                                    // with an ellipsis: for a, b, c, d it reads a, b, c …, and an
                                    // empty list reads (no files).
                                    val preview = list.take(3).joinToString(", ")
                                    val suffix = if (list.size > 3) " …" else ""
                                    Text(
                                        if (list.size == 0) "(no files)" else "$preview$suffix",
                                        style = MaterialTheme.typography.bodySmall,
                                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                                        modifier = Modifier.padding(top = 2.dp),
                                    )
                                }
                                LazyRow {
                                    item {
                                        // In the collapsed card this button only expands the card;
                                        // the picker itself is launched from the expanded view.
                                        TextButton({ open.value = id}) {
                                            Text("＋ add files")
                                        }
                                    }
                                    // Folders whose id starts with To/ get no share button.
                                    if (!id.startsWith("To/")) {
                                        item {

                                            TextButton( {
                                                    // The device labels are built only to test for
                                                    // emptiness. With no trusted device, a toast
                                                    // explains why nothing happens. Otherwise target
                                                    // gets this folder's id and directory, and result is
                                                    // cleared so an earlier success or failure message
                                                    // no longer shows.
                                                    val devs = repo.trustedDevices.map { it.label() }
                                                    if (devs.isEmpty()) repo.toast(ctx.getString(R.string.no_trusted))
                                                    else {
                                                        target.value = id to fdir
                                                        result.value = null
                                                    }
                                            }) {
                                                Text("Share ▸")
                                            }
                                        }

                                    }
                                }
                            } else {
                                val err = errState.value
                                if (err != null) {
                                    Text(
                                        err,
                                        style = MaterialTheme.typography.bodySmall,
                                        color = MaterialTheme.colorScheme.error,
                                        modifier = Modifier.padding(top = 2.dp, start = 2.dp, bottom = 2.dp),
                                    )
                                } else {
                                    // Each entry gets a row whose ✕ deletes that file from this
                                    // folder and bumps version, which reruns both effects so the
                                    // list and the preview refresh.
                                    for (name in entries.value) {
                                        Row(verticalAlignment = Alignment.CenterVertically) {
                                            Text(
                                                name,
                                                style = MaterialTheme.typography.bodyMedium,
                                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                                modifier = Modifier.padding(start = 8.dp).weight(1f),
                                                maxLines = 1,
                                                overflow = TextOverflow.Ellipsis,
                                            )
                                            TextButton({ java.io.File(fdir, name).delete() ; version.intValue += 1}, contentPadding = PaddingValues()) {
                                                Text("✕", color = MaterialTheme.colorScheme.error)
                                            }
                                        }
                                    }
                                }
                                LazyRow {
                                    item {
                                        TextButton({ pick.launch(arrayOf("*/*")) }) {
                                            Text("＋ add files")
                                        }
                                    }
                                    // Sync, stop and the inline ✕ appear only for folders not
                                    // under To/ that have at least one entry. Otherwise the else
                                    // branch offers just the ✕ tile button.
                                    if (!id.startsWith("To/") && entries.value.size > 0) {
                                        item {
                                            var busyText = "📤 sync to…"
                                            TextButton (
                                                {
                                                    // Same check as the collapsed share button, so both
                                                    // entry points set the same target.
                                                    val devs = repo.trustedDevices.map { it.label() }
                                                    if (devs.isEmpty()) repo.toast(ctx.getString(R.string.no_trusted))
                                                    else {
                                                        target.value = id to fdir
                                                        result.value = null
                                                    }
                                                },

                                                colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.primary),
                                            ) {
                                                Text(busyText)
                                            }
                                        }
                                        // Only the clipboard sync folder gets a stop button. It
                                        // turns the clipboard mirror off and bumps version so the
                                        // card redraws from fresh data.
                                        if (id == BridgeRepository.SYNC_CLIPBOARD) item {
                                            TextButton(
                                                {
                                                    repo.setClipboardMirror(false)
                                                    version.intValue += 1
                                                },

                                                colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.error),
                                            ) {
                                                Text("⏹ stop")
                                            }
                                        }
                                        item {
                                            TextButton ({
                                                        // Removal takes the id out of the saved folder list
                                                        // and deletes only the folder's manifest.json,
                                                        // leaving its other files on disk. If listFolders
                                                        // throws, the previous folders value stays, and the
                                                        // version bump still forces a reload.
                                                        repo.settings.updateSync { it.copy(folders = (repo.syncFolders - id).toList()) }
                                                java.io.File(fdir, "manifest.json").delete()
                                                        runCatching { folders.value = repo.listFolders() }
                                                        version.intValue += 1
                                            }, contentPadding = PaddingValues()) {
                                            Text("✕", color = MaterialTheme.colorScheme.error)
                                        }
                                        }
                                        } else {
                                        // Performs the same removal as the inline ✕, shown when
                                        // the folder is under To/ or has no entries.
                                        item {
                                            TextButton (
                                                {
                                                    repo.settings.updateSync { it.copy(folders = (repo.syncFolders - id).toList()) }
                                                    java.io.File(fdir, "manifest.json").delete()
                                                    runCatching { folders.value = repo.listFolders() }
                                                    version.intValue += 1
                                                },

                                                colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.error),
                                            ) { Text("✕ tile") }
                                        }
                                    }
                                }
                                // The progress bar appears only while the card is expanded and
                                // busy names this folder's id.
                                if (busy.value == id) {
                                        LinearProgressIndicator(
                                            trackColor = MaterialTheme.colorScheme.surfaceContainerHighest,

                                            modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                                        )
                                        // For the clipboard folder a status line follows, capped
                                        // at two lines and drawn in the error color when the
                                        // status text begins with Sync failed.
                                        if (id == BridgeRepository.SYNC_CLIPBOARD) Text(
                                            BridgeRepository.CLIP_STATUS,
                                            style = MaterialTheme.typography.bodySmall,
                                            color = if (BridgeRepository.CLIP_STATUS.startsWith("Sync failed")) androidx.compose.material3.MaterialTheme.colorScheme.error
                                            else androidx.compose.material3.MaterialTheme.colorScheme.onSurfaceVariant,
                                            modifier = Modifier.padding(top = 4.dp, start = 6.dp),
                                            maxLines = 2,
                                            overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
                                        )
                                }
                                SuccessFailMessageText(
                                    result = result.value,
                                    id = id,
                                    opened = opened,
                                    padding = Modifier.padding(top = 4.dp),
                                )
                            }
                        }
                    }
}
