package com.calnoro.personalbridge.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository
import java.io.File
import org.json.JSONObject

/** Browses the shared folders of the PC [deviceId] one level at a time; a tapped file is downloaded. */
@Composable
fun FilesScreen(repository: BridgeRepository, deviceId: String, name: String, onBack: () -> Unit) {
    val context = LocalContext.current
    val path = remember { mutableStateOf(emptyList<String>()) }
    val entries = remember { mutableStateOf<List<JSONObject>?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    val downloaded = remember { mutableStateOf<File?>(null) }
    val reload = remember { mutableIntStateOf(0) }
    LaunchedEffect(deviceId, path.value, reload.intValue) { repository.loadFilesList(deviceId, entries, error, path) }
    // Back climbs one folder before it leaves the screen.
    val up = { if (path.value.isEmpty()) onBack() else path.value = path.value.dropLast(1) }
    BackHandler(path.value.isNotEmpty()) { up() }

    Column(Modifier.fillMaxSize()) {
        Bar(stringResource(R.string.pc_files) + " · " + name, up)
        Text(
            "/" + path.value.joinToString("/"),
            Modifier.padding(horizontal = Space.lg),
            style = MaterialTheme.typography.labelLarge,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        val list = entries.value
        val failure = error.value
        when {
            failure != null -> Box(Modifier.padding(Space.lg)) { ErrorCard(failure) { reload.intValue++ } }
            list == null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            list.isEmpty() -> EmptyState(Icons.Filled.FolderOpen, stringResource(R.string.pc_files), name)
            else -> LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = Space.xxl)) {
                fileItems(list, path, repository, deviceId, context, downloaded)
            }
        }
    }
    downloaded.value?.let { file -> DownloadedFileDialog(repository, file) { downloaded.value = null } }
}
