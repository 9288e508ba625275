/*
 * Renders the body of one folder card on the sync screen. It shows a header with the name and
 * count, Restore and Browse actions, and, when expanded, a file list with open, delete and share
 * actions. All state arrives as holders from the caller, and cards tell themselves apart by
 * comparing their name with those holders. Only the card whose name equals openState shows its
 * list, and only the one whose name equals busyState shows a spinner. Restore and delete run in
 * the given scope and end by incrementing versionState, while rescan writes straight into
 * foldersState.
 */
package com.calnoro.personalbridge.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.format.Formatter
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Stateless apart from the passed holders. targetState must be non-null before Restore does
 * anything, and dir is the base used to print each file's relative path.
 */
@Composable
internal fun SyncScreenCardContent(
    name: String,
    repo: BridgeRepository,
    countState: MutableState<Int?>,
    openState: MutableState<String?>,
    ctx: Context,
    pick: ManagedActivityResultLauncher<String, Uri?>,
    targetState: MutableState<String?>,
    busyState: MutableState<String?>,
    resultState: MutableState<String?>,
    versionState: MutableIntState,
    listState: MutableState<List<File>>,
    dir: File,
    scope: CoroutineScope,
    foldersState: MutableState<List<String>>,
) {
    Column(
        Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Header row with folder icon, name and file count
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                Icons.Default.Folder,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary,
            )
            Spacer(Modifier.width(10.dp))
            // The weight makes the text column take all width left over, which pushes the expand
            // button to the right edge.
            Column(Modifier.weight(1f)) {
                Text(name, fontWeight = FontWeight.SemiBold)
                // A null count means the count is not known yet, so no count line is drawn at all.
                countState.value?.let { count ->
                    Text(
                        stringResource(R.string.sync_count, count),
                        fontSize = 12.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
            // openState holds one name, so opening this card closes whichever other card was open,
            // and tapping again sets it back to null.
            IconButton(onClick = { openState.value = if (openState.value == name) null else name }) {
                Icon(
                    if (openState.value == name) Icons.Default.ExpandLess else Icons.Default.ExpandMore,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }

            // Per-folder actions (always visible)
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                Button(
                    onClick = {
                        val target = targetState.value
                        if (target != null) {
                            // Setting busyState to this card's name before launching makes every
                            // Restore button read busy at once, because their enabled check tests
                            // busyState for null.
                            busyState.value = name
                            resultState.value = null
                            // The restore runs off the main thread, so the spinner shows and the
                            // buttons stay disabled until it returns.
                            scope.launch {
                                // Only the repository call moves to the IO dispatcher; the state
                                // writes after it happen back on the scope's own dispatcher.
                                val restored = withContext(Dispatchers.IO) { repo.restoreBackup(ctx, name, target) }
                                resultState.value = "$name: $restored → $target"
                                busyState.value = null
                                // Incrementing the shared counter is the signal that the folder
                                // contents may have changed after the restore.
                                versionState.intValue++
                            }
                        }
                    },
                    // Only possible once a target is chosen and nothing else is running
                    enabled = targetState.value != null && busyState.value == null,
                ) {
                    // The spinner appears only on the card that started the restore; other cards
                    // just show a disabled Restore label.
                    if (busyState.value == name) CircularProgressIndicator(Modifier.size(16.dp))
                    else Text("Restore", maxLines = 1)
                }
                OutlinedButton(
                    onClick = {
                        openState.value = name
                        pick.launch("*/*")
                    },
                ) { Text("Browse…", maxLines = 1) }
            }

            // Detail table — file list
            if (openState.value == name) {
                // The empty message needs a count of exactly zero; a null count shows neither the
                // message nor a number.
                if (countState.value == 0) {
                    Text(stringResource(R.string.sync_empty), fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                // Caps the rows drawn at 200, so a folder listing 350 files shows only the first
                // 200.
                listState.value.take(200).forEach { file ->
                    fun deleteFile() {
                        // Runs in the scope without switching to IO. deleteRecursively also
                        // removes a directory's contents, and the counter is bumped after it
                        // returns.
                        scope.launch {
                            file.deleteRecursively()
                            versionState.intValue++
                        }
                    }
                    fun shareFile() {
                        // getUriForFile throws when the file lies outside the provider's
                        // configured paths. runCatching turns that into null, and the function
                        // returns without sharing. The authority must match a FileProvider
                        // declared for this package.
                        val fileUri = runCatching {
                            FileProvider.getUriForFile(
                                ctx, "${ctx.packageName}.files", file,
                            )
                        }.getOrNull() ?: return
                        val intent = Intent(Intent.ACTION_SEND).apply {
                            type = "*/*"
                            putExtra(Intent.EXTRA_STREAM, fileUri)
                            // Without this flag the receiving app could not read the content URI.
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }
                        // A chooser lets the user pick the target app each time instead of relying
                        // on a default.
                        ctx.startActivity(Intent.createChooser(intent, "Share"))
                    }
                    // The headline is the path relative to dir: with dir /a and file /a/x/y.txt it
                    // reads x/y.txt. Tapping the row hands the file to the repository to open.
                    ListItem(
                        headlineContent = { Text(file.toRelativeString(dir), fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis) },
                        modifier = Modifier.clickable { repo.openFile(ctx, file) },
                        leadingContent = {
                            Icon(
                                Icons.Default.Description,
                                contentDescription = null,
                                modifier = Modifier.size(18.dp),
                            )
                        },
                        trailingContent = {
                            Row {
                                IconButton(onClick = { deleteFile() }) {
                                    Icon(Icons.Default.Delete, contentDescription = "Delete", modifier = Modifier.size(18.dp))
                                }
                                IconButton(onClick = { shareFile() }) {
                                    Icon(Icons.Default.Share, contentDescription = "Share", modifier = Modifier.size(18.dp))
                                }
                            }
                        },
                        supportingContent = {
                            Text(Formatter.formatShortFileSize(ctx, file.length()), fontSize = 10.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        },
                    )
                }
                // The rescan runs synchronously inside the click handler, and its result replaces
                // foldersState outright rather than being merged.
                TextButton(
                    onClick = {
                        foldersState.value = repo.rescanFolders(name)
                    },
                ) { Text(stringResource(R.string.sync_rescan_folders)) }
            }
    }
}
