/*
 * Lets the user pick a PC from the unblocked ones and manage the phone folders synced with it: add
 * or remove a folder, sync one now, add files, and share, touch or delete the files inside.
 * SyncScreen holds every piece of screen state and passes it, cast to MutableState<Any?>, into
 * SyncScreenListContent, which builds the list from the row composables below; each receiver casts
 * it back. The folder list reloads when the repository turns ready or its data version moves, and
 * the file picker copies into whichever folder is open. File actions raise the shared version
 * counter, which makes each folder row read its count and files again.
 */
package com.calnoro.personalbridge.ui

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CreateNewFolder
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material.icons.filled.Update
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import uniffi.pdb_ffi.Device

/*
 * Folder sync: folders on this phone kept in sync with the PC's folders of the same name
 * (SyncFolders → the engine's syncFolders / setSyncFolders, SyncNowAction → syncNow). The rows
 * come from SyncScreenListContent; the composables it names are written here. SyncScreen.kt in
 * src/unbuilt is another version of this screen, built on a shared-files API that exists nowhere.
 */

/**
 * The folder-sync screen. [device] is preselected when it is a computer; [onPermissions] opens
 * the permissions of the selected PC (folder sync must be allowed there).
 */
@Composable
fun SyncScreen(
    repository: BridgeRepository,
    device: Device?,
    onPermissions: () -> Unit,
    onBack: () -> Unit,
) {
    // One context serves the picker task, the add button, the rows' actions and the string
    // lookups.
    val context = LocalContext.current
    // Collected with the lifecycle, so updates pause while the screen is stopped; each new state
    // recomposes and rebuilds computers.
    val appState by repository.state.collectAsStateWithLifecycle()
    val scope = rememberCoroutineScope()
    val computers = appState.devices.filter { it.isComputer() && !it.blocked }
    // The selected PC's id: the given device if it is a computer, else the first unblocked one.
    val selected = remember {
        // Computed once on first composition, so later changes to device or to the PC list do not
        // move the selection. With no device and no unblocked PC it stays null, which keeps every
        // Sync button disabled.
        mutableStateOf<String?>(device?.takeIf { it.isComputer() }?.deviceId ?: computers.firstOrNull()?.deviceId)
    }
    // True while the add-folder dialog is shown.
    val adding = remember { mutableStateOf(false) }
    // Handed both to loadSyncFolders and to the list content.
    val foldersLoaded = remember { mutableStateOf(false) }
    // Each pair is (folder name, path): the name is matched against open and the dialog's text,
    // and the path becomes the File that picked files are copied into.
    val folders = remember { mutableStateOf<List<Pair<String, String>>>(emptyList()) }
    // Holds a single name, so opening one folder closes any other; null means none is open.
    val open = remember { mutableStateOf<String?>(null) }
    // Every row's count and file-list effects are keyed on this, so raising it reloads all rows.
    val version = remember { mutableIntStateOf(0) }
    // Name of the folder being synced, or null. While it is set every Sync button is disabled, so
    // only one sync runs across all folders.
    val busy = remember { mutableStateOf<String?>(null) }
    // Passed to each row's SyncNowAction and to the list content.
    val report = remember { mutableStateOf<String?>(null) }

    // The casts reinterpret the same state objects under erased generics, so writes through either
    // view change the one shared value.
    @Suppress("UNCHECKED_CAST")
    LaunchedEffect(appState.ready, appState.dataVersion) {
        // Restarts when ready or dataVersion changes, cancelling any load still running for the
        // old key.
        loadSyncFolders(repository, folders as MutableState<List<Any?>>, foldersLoaded, version)
    }

    // Files picked for the open folder are copied into it (SyncScreenPickTask).
    val pick = rememberLauncherForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uris ->
        val path = folders.value.firstOrNull { it.first == open.value }?.second
        // A cancelled picker yields an empty list, and a null or removed open folder yields no
        // path; in both cases nothing is copied.
        if (uris.isNotEmpty() && path != null) {
            // The copy runs in the screen's composition scope, so leaving the screen cancels it.
            scope.launch { SyncScreenPickTask(repository, context, uris, File(path), version).run() }
        }
    }

    // The bar stays fixed while the LazyColumn below fills the remaining height and scrolls.
    Column(Modifier.fillMaxSize()) {
        Bar(stringResource(R.string.sync_title), onBack)
        @Suppress("UNCHECKED_CAST")
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(horizontal = Space.lg),
            contentPadding = PaddingValues(bottom = Space.xxl),
            verticalArrangement = Arrangement.spacedBy(Space.md),
            content = SyncScreenListContent(
                computers,
                selected as MutableState<Any?>,
                onPermissions,
                adding as MutableState<Any?>,
                foldersLoaded as MutableState<Any?>,
                folders as MutableState<Any?>,
                open as MutableState<Any?>,
                version,
                repository,
                context,
                pick,
                busy as MutableState<Any?>,
                report as MutableState<Any?>,
                scope,
            ),
        )
    }

    if (adding.value) {
        // Remembered inside the condition, so closing the dialog drops the typed name.
        val name = remember { mutableStateOf("") }
        // The check uses the trimmed text, while the field keeps exactly what was typed.
        val trimmed = name.value.trim()
        // A folder name is one safe path segment that is not in the list yet.
        val ok = trimmed.isNotEmpty() && trimmed.length <= 64 && trimmed != "." && trimmed != ".." &&
            trimmed.none { it in "/\\:*?\"<>|" || it.isISOControl() } &&
            folders.value.none { it.first == trimmed }
        // Examples for ok: "Docs" passes; " .. " trims to ".." and fails; "a/b" fails, and so does
        // a 65-character name. "Docs" fails once it is already listed, but "docs" still passes
        // because the match is case-sensitive. The confirm button receives ok along with the
        // states it updates.
        AlertDialog(
            onDismissRequest = { adding.value = false },
            confirmButton = { AddSyncFolderButton(context, repository, ok, name, folders, adding, open)() },
            dismissButton = { TextButton(onClick = { adding.value = false }) { Text(stringResource(R.string.cancel)) } },
            title = { Text(stringResource(R.string.sync_new_folder)) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(Space.sm)) {
                    Text(stringResource(R.string.sync_add_hint), fontSize = 13.sp)
                    // Every keystroke updates name, which recomposes the dialog and re-runs the
                    // check above.
                    OutlinedTextField(value = name.value, onValueChange = { name.value = it }, singleLine = true)
                }
            },
        )
    }
}

/** The "add folder" button label of the folders header (GrantLabelOrFoldersHeader). */
internal val AddFolderButtonLabel: @Composable RowScope.() -> Unit = {
    Icon(Icons.Filled.CreateNewFolder, null)
    Spacer(Modifier.width(6.dp))
    Text(stringResource(R.string.sync_add_folder))
}

@Composable
internal fun SyncScreenHeader() {
    Text(stringResource(R.string.sync_body), color = MaterialTheme.colorScheme.onSurfaceVariant)
}

@Composable
internal fun SyncWithTitle() {
    Text(stringResource(R.string.sync_with), fontWeight = FontWeight.Bold)
}

@Composable
internal fun SyncScreenEmptyDevices() {
    Text(stringResource(R.string.no_paired_pc), color = MaterialTheme.colorScheme.onSurfaceVariant)
}

/** The PCs to sync with; tapping one selects it ([selectedState] holds its id). */
@Composable
internal fun SyncDeviceChoice(devices: List<Device>, selectedState: MutableState<Any?>) {
    // Same state object as SyncScreen's selected, read back with its real type.
    @Suppress("UNCHECKED_CAST")
    val selected = selectedState as MutableState<String?>
    // Rows draw on a transparent container, so the card's own colour shows through.
    Card(shape = MaterialTheme.shapes.large) {
        Column {
            // A tap anywhere on the row selects that PC. DeviceRadio reads the same state, so its
            // mark follows the tap.
            devices.forEach { d ->
                ListItem(
                    headlineContent = { Text(d.name) },
                    supportingContent = { Text(stateLabel(d)) },
                    leadingContent = { DeviceRadio(selected, d) },
                    modifier = Modifier.clickable { selected.value = d.deviceId },
                    colors = ListItemDefaults.colors(containerColor = Color.Transparent),
                )
            }
        }
    }
}

/** The folders header with its "add folder" button, which opens the add dialog. */
@Composable
internal fun SyncFoldersHeader(addingState: MutableState<Any?>) {
    // The shared flag is cast back to Boolean before the header can set it.
    @Suppress("UNCHECKED_CAST")
    GrantLabelOrFoldersHeader(addingState as MutableState<Boolean>, 1)()
}

@Composable
internal fun SyncScreenEmptyFolders() {
    InfoCard(stringResource(R.string.sync_none), Icons.Filled.Sync)
}

/**
 * One synced folder: its name and file count, "sync now" with the selected PC, "add files", and,
 * opened, its files (each with its size, share, touch and delete) and "remove folder". [folder] is a
 * (name, path) pair.
 */
@Suppress("UNCHECKED_CAST")
@Composable
internal fun SyncFolderRowsContent(
    folder: Any?,
    openState: MutableState<Any?>,
    version: MutableIntState,
    repository: BridgeRepository,
    context: Context,
    launcher: ManagedActivityResultLauncher<*, *>,
    selectedState: MutableState<Any?>,
    busyState: MutableState<Any?>,
    reportState: MutableState<Any?>,
    scope: CoroutineScope,
    foldersState: MutableState<Any?>,
) {
    // The destructuring cast throws if folder is not a Pair; name is the key compared with open
    // and busy.
    val (name, path) = folder as Pair<String, String>
    val dir = File(path)
    val open = openState as MutableState<String?>
    val busy = busyState as MutableState<String?>
    val opened = open.value == name
    // Remembered per path, so when path changes the state starts again from null. A null count
    // hides the count line.
    val count = remember(path) { mutableStateOf<Int?>(null) }
    val files = remember(path) { mutableStateOf<List<File>?>(null) }
    // version goes up after every change to the files, so the count and list are read again.
    LaunchedEffect(path, version.intValue) { SyncCountLoader(dir, count)(this) }
    // opened is a key, so expanding reloads the file list and collapsing runs the loader again
    // with false.
    LaunchedEffect(path, opened, version.intValue) { ExpandedSyncFolderLoader(opened, dir, files)(this) }

    Card(shape = MaterialTheme.shapes.large) {
        Column(Modifier.padding(Space.lg), verticalArrangement = Arrangement.spacedBy(Space.sm)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Filled.Folder, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
                Spacer(Modifier.width(10.dp))
                // weight(1f) gives the name column whatever width the icon and expand button
                // leave, so a long name cannot push them off the row.
                Column(Modifier.weight(1f)) {
                    Text(name, fontWeight = FontWeight.SemiBold)
                    count.value?.let {
                        Text(stringResource(R.string.sync_count, it), fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                }
                // Tapping the open folder clears open; tapping a closed one replaces whichever
                // folder was open.
                IconButton(onClick = { open.value = if (opened) null else name }) {
                    Icon(if (opened) Icons.Filled.ExpandLess else Icons.Filled.ExpandMore, contentDescription = null)
                }
            }
            // The bar shows only on the row whose name equals busy.
            if (busy.value == name) {
                LinearProgressIndicator(Modifier.fillMaxWidth())
            }
            Row(horizontalArrangement = Arrangement.spacedBy(Space.sm)) {
                // One sync at a time, and only with a PC selected.
                Button(
                    onClick = SyncNowAction(
                        name, repository, selectedState as MutableState<String?>, busy,
                        reportState as MutableState<String?>, context, version,
                    ),
                    enabled = selectedState.value != null && busy.value == null,
                ) {
                    Icon(Icons.Filled.Sync, contentDescription = null, modifier = Modifier.size(18.dp))
                    Spacer(Modifier.width(6.dp))
                    Text(stringResource(R.string.sync))
                }
                OutlinedButton(
                    onClick = {
                        // The picked files go to the open folder, so this one opens first.
                        open.value = name
                        LaunchRequestAction(launcher, 2)()
                    },
                ) {
                    Icon(Icons.Filled.Add, contentDescription = null, modifier = Modifier.size(18.dp))
                    Spacer(Modifier.width(4.dp))
                    Text(stringResource(R.string.sync_add_files))
                }
            }
            // An opened row adds the file list and the remove button below the two actions.
            if (opened) {
                // A count of zero shows the empty note; while files is still null, no file rows
                // are drawn.
                if (count.value == 0) {
                    Text(stringResource(R.string.sync_empty), fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                // At most 200 rows are drawn.
                files.value.orEmpty().take(200).forEach { f ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            RelativePathLabel(f, dir)
                            FileSizeLabel(context, f)
                        }
                        IconButton(onClick = { share(context, f) }) {
                            Icon(Icons.Filled.Share, contentDescription = stringResource(R.string.share), modifier = Modifier.size(18.dp))
                        }
                        // Touch: the file's time becomes now, so the next sync sends it again.
                        IconButton(onClick = ToolScreenAction(3, scope, f, version)) {
                            Icon(Icons.Filled.Update, contentDescription = stringResource(R.string.sync), modifier = Modifier.size(18.dp))
                        }
                        // Deletion runs in the screen scope and gets version, as the touch action
                        // does, so the row reloads afterwards.
                        IconButton(onClick = { scope.launch { SyncFileDeleter(f, version)(this) } }) {
                            Icon(Icons.Filled.Delete, contentDescription = stringResource(R.string.delete), modifier = Modifier.size(18.dp))
                        }
                    }
                }
                // Removing drops the folder from the list the engine syncs; its files stay.
                TextButton(
                    onClick = {
                        val list = foldersState as MutableState<List<Pair<String, String>>>
                        list.value = list.value - (name to path)
                        repository.run(context.getString(R.string.failed, name), SyncFolderSaver(repository, list))
                    },
                ) { Text(stringResource(R.string.sync_remove_folder), color = MaterialTheme.colorScheme.error) }
            }
        }
    }
}

@Composable
internal fun SyncScreenMessageContent(msg: String) {
    InfoCard(msg, Icons.Filled.Sync)
}

@Composable
internal fun SyncVersionsNote() {
    // The spacer adds Space.lg (16 dp) of room below the note.
    Column {
        Text(stringResource(R.string.sync_versions), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
        Spacer(Modifier.height(Space.lg))
    }
}
