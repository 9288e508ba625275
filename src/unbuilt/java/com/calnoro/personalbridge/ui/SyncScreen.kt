/*
 * Shows the shared files grouped by folder and lets the user pick a target computer, create
 * folders, add files and send one file to that computer. A LaunchedEffect reloads the grouped list
 * whenever the repository's data version or ready flag changes, and adding a file reloads it too.
 * Both paths take a new refreshRequestId, so only the newest load replaces the list.
 * withEmptyFolders keeps folders created here that have no files yet, and pendingFile marks a sync
 * in flight and disables the device selector until it ends.
 */
package com.calnoro.personalbridge.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository
import kotlinx.coroutines.launch
import uniffi.pdb_ffi.Device

/** Shared-folder browser. */
@Composable
fun SyncScreen(
    repository: BridgeRepository,
    device: Device?,
    onPermissions: () -> Unit,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    val appState by repository.state.collectAsStateWithLifecycle()
    val scope = rememberCoroutineScope()
    // Each pair is a folder name with its files, kept sorted by lowercased name so the list order
    // matches every reload.
    var folders by remember { mutableStateOf<List<Pair<String, List<SharedFile>>>>(emptyList()) }
    var loading by remember { mutableStateOf(false) }
    var selectedFolder by remember { mutableStateOf<String?>(null) }
    var creatingFolder by remember { mutableStateOf(false) }
    var expandedFolder by remember { mutableStateOf<String?>(null) }
    var pendingFile by remember { mutableStateOf<String?>(null) }
    // Each load takes the next value and applies its result only if the counter is unchanged when
    // it ends. If the effect takes 1 and an add then takes 2, the effect's later result fails 1 ==
    // 2 and is dropped.
    var refreshRequestId by remember { mutableIntStateOf(0) }
    // Recomputed on every recomposition from the repository state, and blocked devices are left
    // out.
    val computers = appState.devices.filter { it.isComputer && !it.blocked }
    // Set once by remember, using the passed device if it is a computer, else the first unblocked
    // computer, else null. Later changes to computers do not update it, so it changes only through
    // onDevice.
    var targetDeviceId by remember {
        mutableStateOf(
            device?.takeIf { it.isComputer }?.deviceId ?: computers.firstOrNull()?.deviceId,
        )
    }

    // A change to either key cancels the running load and starts a new one.
    LaunchedEffect(appState.dataVersion, appState.ready) {
        val requestId = ++refreshRequestId
        loading = true
        // A failed load gives null, which leaves the shown folders as they were.
        val loaded =
            runCatching {
                // Grouping then sorting on lowercase gives "apple" before "Banana", where a plain
                // string sort would put "Banana" first.
                repository.sharedFiles().groupBy { it.folder }.toList().sortedBy { it.first.lowercase() }
            }.getOrNull()
        // Only the newest request may replace the shown folders.
        if (loaded != null && requestId == refreshRequestId) {
            folders = withEmptyFolders(loaded, folders)
        }
        // Cleared even when the result was dropped or the load failed.
        loading = false
    }

    // The picker returns null when the user cancels. The target folder comes from selectedFolder,
    // which addFile sets just before launching.
    val addLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        val folder = selectedFolder
        if (uri == null || folder == null) {
            return@rememberLauncherForActivityResult
        }
        scope.launch {
            // This path never sets loading, so the selector stays enabled while a file is added.
            val requestId = ++refreshRequestId
            val loaded =
                runCatching {
                    // Adding and reloading share one runCatching, so a failure in either shows the
                    // toast and nothing is replaced.
                    repository.addSharedFile(context, folder, uri)
                    repository.sharedFiles().groupBy { it.folder }.toList().sortedBy { it.first.lowercase() }
                }.onFailure { showMessageToast(context, R.string.add_shared_file_error) }
                    .getOrNull()
            if (loaded != null && requestId == refreshRequestId) {
                folders = withEmptyFolders(loaded, folders)
            }
        }
    }

    Column(Modifier.fillMaxSize()) {
        Bar(stringResource(R.string.sync_title), onBack)
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
            contentPadding = PaddingValues(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item {
                SyncDeviceSelector(
                    devices = computers,
                    selectedId = targetDeviceId,
                    onDevice = { targetDeviceId = it },
                    onPermissions = onPermissions,
                    enabled = !loading && pendingFile == null,
                )
            }
            // Folders are listed only once a target computer exists.
            if (targetDeviceId != null) {
                syncContent(
                    folders = folders,
                    loading = loading,
                    selectedFolder = selectedFolder,
                    expandedFolder = expandedFolder,
                    pendingFile = pendingFile,
                    selectFolder = { selectedFolder = it },
                    toggleFolder = { expandedFolder = if (expandedFolder == it) null else it },
                    createFolder = { creatingFolder = true },
                    addFile = { folder ->
                        selectedFolder = folder
                        runCatching { addLauncher.launch(arrayOf("*/*")) }
                            .onFailure { showMessageToast(context, R.string.add_shared_file_error) }
                    },
                    syncFile = { file ->
                        val deviceId = targetDeviceId
                        if (deviceId != null) {
                            // Holds only the file's name, as the marker that a sync is running.
                            pendingFile = file.name
                            scope.launch {
                                runCatching { repository.syncSharedFile(deviceId, file) }
                                    .onFailure { showMessageToast(context, R.string.sync_file_error) }
                                // Reached after success or failure, so the selector is enabled
                                // again either way.
                                pendingFile = null
                            }
                        }
                    },
                )
            }
        }
    }

    if (creatingFolder) {
        // Remembered inside the if, so this state leaves composition when the dialog closes and
        // each reopening starts with an empty name.
        var folderName by remember { mutableStateOf("") }
        // Checks run on the trimmed name, so "  Docs " is accepted and created as "Docs". The
        // duplicate test compares exact case, so "docs" still passes when "Docs" exists.
        val trimmedName = folderName.trim()
        // Folder names must be safe file names and must not already exist.
        val nameValid =
            trimmedName.isNotBlank() &&
                trimmedName.length <= 64 &&
                trimmedName != "." &&
                trimmedName != ".." &&
                trimmedName.none { it in "/\\:*?\"<>|" || it.isISOControl() } &&
                folders.none { it.first == folderName.trim() }
        AlertDialog(
            onDismissRequest = { creatingFolder = false },
            confirmButton = {
                TextButton(
                    enabled = nameValid,
                    onClick = {
                        val name = folderName.trim()
                        runCatching { repository.createSharedFolder(context, name) }
                            .onSuccess {
                                // The new folder is added locally with no files so it shows at
                                // once. withEmptyFolders keeps it across reloads until files
                                // appear in it.
                                folders = (folders + (name to emptyList<SharedFile>())).sortedBy { it.first.lowercase() }
                                selectedFolder = name
                                // Closes the dialog only on success. On failure it stays open with
                                // the typed name.
                                creatingFolder = false
                            }
                            .onFailure { showMessageToast(context, R.string.sync_folder_error) }
                    },
                ) {
                    Text(stringResource(android.R.string.ok))
                }
            },
            dismissButton = {
                TextButton(onClick = { creatingFolder = false }) {
                    Text(stringResource(android.R.string.cancel))
                }
            },
            title = { Text(stringResource(R.string.sync_new_folder)) },
            text = {
                OutlinedTextField(
                    value = folderName,
                    onValueChange = { folderName = it },
                    singleLine = true,
                )
            },
        )
    }
}

/** [loaded] plus the folders made here that hold no file yet, which a reload of the files cannot list. */
private fun withEmptyFolders(loaded: List<Pair<String, List<SharedFile>>>, shown: List<Pair<String, List<SharedFile>>>) =
    (loaded + shown.filter { (name, files) -> files.isEmpty() && loaded.none { it.first == name } })
        .sortedBy { it.first.lowercase() }
