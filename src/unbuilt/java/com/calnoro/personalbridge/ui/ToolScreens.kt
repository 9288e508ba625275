package com.calnoro.personalbridge.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.automirrored.filled.ShortText
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.GppBad
import androidx.compose.material.icons.filled.Inbox
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository
import com.calnoro.personalbridge.bridge.MediaBackup
import java.io.File
import java.text.DateFormat
import java.util.Date
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import uniffi.pdb_ffi.Device

/** Photo and video backup to one chosen computer. */
@Composable
fun BackupScreen(repository: BridgeRepository, onBack: () -> Unit) {
    val context = LocalContext.current
    val state by repository.state.collectAsStateWithLifecycle()
    val scope = rememberCoroutineScope()
    var canRead by remember { mutableStateOf(MediaBackup.canRead(context)) }
    var partialAccess by remember { mutableStateOf(MediaBackup.hasPartialAccess(context)) }
    var askedOnce by remember { mutableStateOf(false) }
    // The launcher result is not read directly. Both checks are rerun so a partial grant is caught
    // too, and askedOnce sends later taps to the app settings.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        canRead = MediaBackup.canRead(context)
        partialAccess = MediaBackup.hasPartialAccess(context)
        askedOnce = true
    }
    // access may have been changed in the system settings while the app was in the background
    LifecycleResumeEffect(Unit) {
        canRead = MediaBackup.canRead(context)
        partialAccess = MediaBackup.hasPartialAccess(context)
        // There is nothing to undo on pause; the effect only refreshes access on resume.
        onPauseOrDispose { }
    }
    // Blocked computers are never offered here, but offline ones are, unlike on the search and
    // snippet screens.
    val pcs = state.devices.filter { it.isComputer() && !it.blocked }
    // This runs once, with the computers listed at first composition. When none are listed then,
    // targetId stays null until one is picked.
    var targetId by remember {
        val saved = context.getSharedPreferences("photo_backup", Context.MODE_PRIVATE).getString("target", null)
        // a saved target that is no longer among the usable computers falls back to the first one
        mutableStateOf(saved?.takeIf { id -> pcs.any { it.deviceId == id } } ?: pcs.firstOrNull()?.deviceId)
    }
    var autoBackup by remember {
        mutableStateOf(context.getSharedPreferences("photo_backup", Context.MODE_PRIVATE).getBoolean("auto", false))
    }
    var pickerOpen by remember { mutableStateOf(false) }
    var lastBackup by remember { mutableStateOf(MediaBackup.last(context)) }
    val backup = state.backup
    val target = pcs.find { it.deviceId == targetId }

    Column(Modifier.fillMaxSize()) {
        Bar(stringResource(R.string.backup_title), onBack)
        LazyColumn(
            Modifier.fillMaxSize().padding(horizontal = 16.dp),
            contentPadding = PaddingValues(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Partial access means only some media were granted, so the card stays up even when
            // canRead is true.
            if (!canRead || partialAccess) {
                item {
                    InfoCard(
                        stringResource(if (partialAccess) R.string.backup_partial_access else R.string.backup_needs_access),
                    ) {
                        TextButton(onClick = {
                            // once the system stops asking, access can only be granted in the app settings
                            if (askedOnce) openAppSettings(context) else permissionLauncher.launch(MediaBackup.permissions())
                        }) { Text(stringResource(R.string.backup_grant)) }
                    }
                }
            }
            // With no usable computer, the target row and picker are replaced by an error card.
            if (pcs.isEmpty()) {
                item { ErrorCard(stringResource(R.string.no_connected_pc)) }
            } else {
                item {
                    ListItem(
                        headlineContent = { Text(stringResource(R.string.backup_target)) },
                        supportingContent = { Text(target?.let { dev(it) } ?: "") },
                        modifier = Modifier.clickable { pickerOpen = !pickerOpen },
                    )
                }
                if (pickerOpen) {
                    // Picking a computer stores its id so the choice outlasts the screen, then
                    // closes the list.
                    items(pcs, key = { it.deviceId }) { d ->
                        TextButton(onClick = {
                            targetId = d.deviceId
                            context.getSharedPreferences("photo_backup", Context.MODE_PRIVATE).edit()
                                .putString("target", d.deviceId).apply()
                            pickerOpen = false
                        }) { Text(dev(d)) }
                    }
                }
            }
            item {
                ListItem(
                    headlineContent = { Text(stringResource(R.string.backup_auto)) },
                    trailingContent = {
                        Switch(checked = autoBackup, onCheckedChange = {
                            autoBackup = it
                            context.getSharedPreferences("photo_backup", Context.MODE_PRIVATE).edit()
                                .putBoolean("auto", it).apply()
                        })
                    },
                )
            }
            item {
                // While a backup runs, its progress replaces the button, so a second backup cannot
                // be started from here.
                if (backup != null) {
                    LinearProgressIndicator(progress = { backup.fraction }, modifier = Modifier.fillMaxWidth())
                } else {
                    Button(
                        onClick = {
                            target?.let { dev ->
                                scope.launch {
                                    repository.backupMedia(dev.deviceId)
                                    // lastBackup is reread after backupMedia returns, since
                                    // MediaBackup keeps the time of the last backup.
                                    lastBackup = MediaBackup.last(context)
                                }
                            }
                        },
                        enabled = canRead && target != null,
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text(stringResource(R.string.backup_now)) }
                }
                // A value of 0 means no backup yet, so the line is hidden.
                if (lastBackup > 0) {
                    Text(stringResource(R.string.backup_last, formatDate(lastBackup)))
                }
            }
        }
    }
}

@Composable
fun SearchScreen(repository: BridgeRepository, onBack: () -> Unit) {
    val state by repository.state.collectAsStateWithLifecycle()
    val scope = rememberCoroutineScope()
    var query by rememberSaveable { mutableStateOf("") }
    var searchResults by remember { mutableStateOf<Map<Device, DeviceSearch>>(emptyMap()) }
    var downloading by remember { mutableStateOf<String?>(null) }
    var preview by remember { mutableStateOf<File?>(null) }
    // only online computers can answer a search
    val comps = state.devices.filter { it.online() && it.isComputer() }

    fun search() {
        val q = query.trim()
        // A blank query, or no online computer, leaves the earlier results on screen.
        if (q.isEmpty() || comps.isEmpty()) return
        // Every online computer starts as Loading, which replaces any earlier results, so each one
        // has a row before any answer arrives.
        searchResults = comps.associateWith { DeviceSearch.Loading }
        scope.launch {
            // every computer answers on its own; each result is shown as soon as it arrives
            val jobs = comps.map { dev ->
                launch {
                    val sr = repository.searchRemote(dev.deviceId, q)
                    // Each answer is added to the map as it stands when it arrives. Entries from
                    // computers that answered earlier are kept, and only this computer's Loading
                    // entry is replaced.
                    searchResults = searchResults + (dev to sr)
                }
            }
            jobs.forEach { it.join() }
        }
    }

    Column(Modifier.fillMaxSize()) {
        Bar(stringResource(R.string.search_title), onBack)
        OutlinedTextField(
            value = query,
            onValueChange = { query = it },
            placeholder = { Text(stringResource(R.string.search_query), maxLines = 1) },
            leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
            trailingIcon = {
                IconButton(onClick = { search() }) {
                    Icon(Icons.AutoMirrored.Filled.ArrowForward, contentDescription = stringResource(R.string.search_title))
                }
            },
            singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { search() }),
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        )
        LazyColumn(
            Modifier.fillMaxSize().padding(horizontal = 16.dp),
            contentPadding = PaddingValues(vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            if (searchResults.isNotEmpty()) {
                // Rows follow the current comps, not the map. A computer that went offline since
                // the search drops out, and one that came online since gets a null result.
                comps.forEach { dev ->
                    searchResultItems(dev, searchResults[dev], downloading) { path ->
                        downloading = path
                        // downloading was set to this path just before. It holds one path at a
                        // time and is cleared after success and failure alike.
                        scope.launch {
                            repository.fetchRemote(dev.deviceId, path)
                                .onSuccess { preview = it }
                                .onFailure { repository.toast(reason(it)) }
                            downloading = null
                        }
                    }
                }
            }
        }
    }
    // The dialog is drawn outside the column, over the whole screen, and clearing preview closes
    // it.
    preview?.let { file -> DownloadedFileDialog(repository, file) { preview = null } }
}

@Composable
fun CenterMessage(
    icon: ImageVector,
    title: String,
    body: String,
    action: (@Composable () -> Unit)? = null,
) = EmptyState(icon, title, body, action = action)

/** The trusted certificates on this phone, each of which can be sent on to a computer. */
@Composable
fun CertificatesScreen(
    repository: BridgeRepository,
    onPermissions: () -> Unit,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    val state by repository.state.collectAsStateWithLifecycle()
    val scope = rememberCoroutineScope()
    var certs by remember { mutableStateOf<List<CertUi>?>(null) }
    // The list reloads whenever the data version or readiness changes. A failed load gives an
    // empty list, so the spinner only shows before the first load finishes.
    LaunchedEffect(state.dataVersion, state.ready) {
        certs = runCatching {
            repository.listTrustedCerts().map { c ->
                CertUi(
                    idHex = c.certIdHex, displayHex = c.certIdHex.chunked(4).joinToString(" "),
                    deviceName = c.deviceName ?: "", expiresAt = c.notAfter, note = c.note ?: "",
                )
            }
        }.getOrElse { emptyList() }
    }
    val list = certs ?: emptyList()
    var shareCert by remember { mutableStateOf<CertUi?>(null) }
    var shareTo by remember { mutableStateOf<Pair<CertUi, Device>?>(null) }
    var shareProgress by remember { mutableStateOf<Device?>(null) }
    var shareResult by remember { mutableStateOf<String?>(null) }
    val pcs = state.devices.filter { it.isComputer() && !it.blocked }
    // This is in seconds, the same unit as expiresAt. It is recomputed on each recomposition, so
    // the expired icon only changes when the screen recomposes.
    val nowSec = System.currentTimeMillis() / 1000

    Column(Modifier.fillMaxSize()) {
        Bar(stringResource(R.string.certs_title), onBack)
        LazyColumn(
            Modifier.fillMaxSize().padding(horizontal = 16.dp),
            contentPadding = PaddingValues(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            item {
                InfoCard(stringResource(R.string.certs_info)) {
                    TextButton(onClick = onPermissions) { Text(stringResource(R.string.permissions)) }
                }
            }
            if (shareProgress != null) {
                item {
                    InfoCard(stringResource(R.string.certs_send_wait)) {
                        CircularProgressIndicator(Modifier.size(24.dp))
                    }
                }
            }
            if (certs == null) {
                item {
                    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                }
            }
            // Keys must be unique; two certificates with the same id would make the LazyColumn
            // throw.
            items(list, key = { it.idHex }) { c ->
                val expired = c.expiresAt in 1 until nowSec
                InfoCard(
                    text = buildString {
                        append(c.displayHex)
                        if (c.deviceName.isNotEmpty()) append(" · ").append(c.deviceName)
                        if (c.expiresAt > 0) append(" · ").append(formatDate(c.expiresAt))
                        if (c.note.isNotEmpty()) append(" · ").append(c.note)
                    },
                    icon = if (expired) Icons.Filled.GppBad else Icons.Filled.Shield,
                ) {
                    // Only one certificate can be sent at a time.
                    TextButton(onClick = { shareCert = c }, enabled = shareProgress == null) {
                        Text(stringResource(R.string.certs_send))
                    }
                }
            }
        }
    }

    // Sending takes two steps: pick a computer here, then confirm in the shareTo dialog.
    shareCert?.let { cert ->
        DevicePickerDialog(
            title = stringResource(R.string.certs_send_to),
            devices = pcs,
            onPick = { dev -> shareTo = cert to dev; shareCert = null },
            onDismiss = { shareCert = null },
        )
    }
    shareTo?.let { (cert, target) ->
        AlertDialog(
            onDismissRequest = { shareTo = null },
            confirmButton = {
                TextButton(onClick = {
                    val dev = target
                    shareTo = null; shareProgress = dev
                    scope.launch {
                        repository.shareCert(cert.idHex, dev.deviceId).onSuccess {
                            shareProgress = null
                            shareResult = context.getString(R.string.certs_send_wait)
                        }.onFailure {
                            shareProgress = null; shareResult = reason(it)
                        }
                    }
                }) { Text(stringResource(R.string.confirm)) }
            },
            dismissButton = { TextButton(onClick = { shareTo = null }) { Text(stringResource(R.string.cancel)) } },
            icon = { Icon(Icons.AutoMirrored.Filled.Send, contentDescription = null) },
            title = { Text(dev(target), maxLines = 1, style = MonoLabel) },
            text = { Text(stringResource(R.string.certs_send_body, cert.displayHex, dev(target))) },
        )
    }
    shareResult?.let { msg ->
        AlertDialog(
            onDismissRequest = { shareResult = null },
            confirmButton = { TextButton(onClick = { shareResult = null }) { Text(stringResource(R.string.done)) } },
            text = { Text(msg) },
        )
    }
}

/** Lets the user pick one of the given devices. */
@Composable
fun DevicePickerDialog(title: String, devices: List<Device>, onPick: (Device) -> Unit, onDismiss: () -> Unit) {
    // There is no confirm button, because tapping a row is the choice.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } },
        title = { Text(title) },
        text = {
            LazyColumn(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // deviceId is the item key, so the list must not hold the same device twice.
                items(devices, key = { it.deviceId }) { d ->
                    Surface(
                        onClick = { onPick(d) },
                        shape = MaterialTheme.shapes.small,
                        color = androidx.compose.ui.graphics.Color.Transparent,
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        Text(
                            dev(d), style = SectionTitle, maxLines = 1,
                            modifier = Modifier.padding(16.dp),
                        )
                    }
                }
            }
        },
    )
}

/** A file fetched from another device: save it to Downloads or open it, with a text preview where possible. */
@Composable
fun DownloadedFileDialog(repository: BridgeRepository, file: File, onDismiss: () -> Unit) {
    val context = LocalContext.current
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = { repository.exportToDownloads(file) }) {
                Text(stringResource(R.string.download))
            }
        },
        dismissButton = {
            TextButton(onClick = { MediaApi.openFile(context, file) }) {
                Text(stringResource(R.string.media_open_preview))
            }
        },
        icon = { Icon(Icons.Filled.Description, contentDescription = null) },
        title = { Text(file.name, maxLines = 2, style = SectionTitle) },
        text = {
            val preview = remember(file.path) { previewText(file) }
            if (preview != null) {
                // The preview is selectable so it can be copied. It shows at most 24 lines, cut
                // with an ellipsis.
                SelectionContainer {
                    Text(
                        preview,
                        maxLines = 24,
                        overflow = TextOverflow.Ellipsis,
                        style = MonoLabel,
                    )
                }
            } else {
                Text(
                    stringResource(R.string.file_preview_unknown),
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        },
    )
}

@Composable
fun ErrorCard(text: String, onRetry: (() -> Unit)? = null) {
    Card(
        shape = MaterialTheme.shapes.large,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer),
    ) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(
                Icons.Filled.ErrorOutline, contentDescription = null,
                tint = MaterialTheme.colorScheme.onErrorContainer,
            )
            Spacer(Modifier.width(12.dp))
            Text(text, Modifier.weight(1f), color = MaterialTheme.colorScheme.onErrorContainer)
            if (onRetry != null) {
                TextButton(onClick = onRetry) { Text(stringResource(R.string.retry)) }
            }
        }
    }
}

@Composable
fun InfoCard(text: String, icon: ImageVector = Icons.Filled.Info, action: (@Composable () -> Unit)? = null) {
    Card(
        shape = MaterialTheme.shapes.large,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerHigh),
    ) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(icon, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
            Spacer(Modifier.width(12.dp))
            Text(text, Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
            action?.invoke()
        }
    }
}

/** Files that other devices dropped onto this phone. */
@Composable
fun MyDropScreen(repository: BridgeRepository, onBack: () -> Unit) {
    val context = LocalContext.current
    val state by repository.state.collectAsStateWithLifecycle()
    var reload by remember { mutableIntStateOf(0) }
    var drops by remember { mutableStateOf<List<JSONObject>?>(null) }
    // reload is bumped after a removal so the list is read again even when dataVersion does not
    // change.
    LaunchedEffect(state.dataVersion, reload, state.ready) {
        drops = runCatching { jsonObjects(repository.myDrop()) }.getOrElse { emptyList() }
    }
    val names = state.devices.associate { it.deviceId to it.name }

    Column(Modifier.fillMaxSize()) {
        Bar(stringResource(R.string.mydrop_title), onBack)
        val files = drops
        when {
            files == null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
            files.isEmpty() -> EmptyState(
                Icons.Filled.Inbox,
                stringResource(R.string.mydrop_empty_title),
                stringResource(R.string.mydrop_empty_body),
                Modifier.fillMaxSize(),
            )
            else -> LazyColumn(
                Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                items(files) { f ->
                    val from = f.optStr("from")
                    // The sender is shown by name when it is a known device, otherwise by its raw
                    // id. Missing parts are left out of the line.
                    InfoCard(
                        text = listOfNotNull(f.optStr("name"), from?.let { names[it] ?: it }).joinToString(" · "),
                        icon = Icons.Filled.Description,
                    ) {
                        IconButton(onClick = {
                            f.optStr("id")?.let { id ->
                                repository.removeDrop(id)
                                repository.toast(context.getString(R.string.mydrop_removed))
                                reload++
                            }
                        }) { Icon(Icons.Filled.Delete, contentDescription = stringResource(R.string.delete)) }
                    }
                }
            }
        }
    }
}

/** Text snippets, kept in sync with the online computers. */
@Composable
fun SnippetsScreen(repository: BridgeRepository, device: Device?, onBack: () -> Unit) {
    val context = LocalContext.current
    val state by repository.state.collectAsStateWithLifecycle()
    val scope = rememberCoroutineScope()
    var reload by remember { mutableIntStateOf(0) }
    var snippets by remember { mutableStateOf<List<SnippetUi>?>(null) }
    LaunchedEffect(state.dataVersion, reload, state.ready) {
        snippets = runCatching { repository.listSnippets() }.getOrElse { emptyList() }
    }
    val list = snippets ?: emptyList()
    var editing by remember { mutableStateOf<SnippetUi?>(null) }
    var deleting by remember { mutableStateOf<SnippetUi?>(null) }
    var syncing by remember { mutableStateOf(false) }
    val pcs = state.devices.filter { it.online() && it.isComputer() }
    // the requested device is used only while it is online, otherwise the first online computer
    val target = device?.takeIf { it.online() } ?: pcs.firstOrNull()

    fun sync() {
        if (pcs.isEmpty()) {
            repository.toast(context.getString(R.string.no_connected_pc))
        } else {
            syncing = true
            scope.launch {
                // Every online computer is tried in turn, even after a failure. With three
                // computers and one failing, failed is 1 and one toast is shown.
                val failed = pcs.count { dev -> repository.syncSnippets(dev.deviceId).isFailure }
                syncing = false
                // The list reloads after every sync, failed or not, since some computers may have
                // succeeded.
                reload++
                if (failed > 0) repository.toast(context.getString(R.string.snippets_sync_failed))
            }
        }
    }

    Scaffold(
        topBar = {
            Bar(stringResource(R.string.snippets_title), onBack) {
                // The button is disabled while syncing so two syncs never overlap.
                IconButton(onClick = { sync() }, enabled = !syncing) {
                    Icon(Icons.Filled.Sync, contentDescription = stringResource(R.string.snippets_sync))
                }
            }
        },
        floatingActionButton = {
            FloatingActionButton(onClick = { editing = SnippetUi(id = null, title = "", text = "") }) {
                Icon(Icons.Filled.Add, contentDescription = stringResource(R.string.snippet_new))
            }
        },
    ) { padding ->
        when {
            snippets == null -> Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
            list.isEmpty() -> Box(Modifier.fillMaxSize().padding(padding)) {
                CenterMessage(
                    Icons.AutoMirrored.Filled.ShortText,
                    stringResource(R.string.snippets_empty_title),
                    stringResource(R.string.snippets_empty_body),
                )
            }
            else -> LazyColumn(
                Modifier.fillMaxSize().padding(padding),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                if (syncing) item { LinearProgressIndicator(Modifier.fillMaxWidth()) }
                items(list) { s ->
                    InfoCard(text = s.title, icon = Icons.AutoMirrored.Filled.ShortText) {
                        Row {
                            IconButton(onClick = {
                                if (target == null) {
                                    repository.toast(context.getString(R.string.no_connected_pc))
                                } else {
                                    scope.launch { repository.sendSnippet(target.deviceId, s.text) }
                                }
                            }) {
                                Icon(Icons.AutoMirrored.Filled.Send, contentDescription = stringResource(R.string.snippet_send))
                            }
                            IconButton(onClick = { editing = s }) {
                                Icon(Icons.Filled.Edit, contentDescription = stringResource(R.string.snippet_edit))
                            }
                            IconButton(onClick = { deleting = s }) {
                                Icon(Icons.Filled.Delete, contentDescription = stringResource(R.string.delete))
                            }
                        }
                    }
                }
            }
        }
    }

    editing?.let { edit ->
        var title by remember(edit) { mutableStateOf(edit.title) }
        var text by remember(edit) { mutableStateOf(edit.text) }
        AlertDialog(
            onDismissRequest = { editing = null },
            confirmButton = {
                TextButton(onClick = {
                    editing = null
                    scope.launch {
                        // The title is trimmed, while the text is saved exactly as typed.
                        repository.saveSnippet(edit.id, title.trim(), text)
                        reload++
                    }
                }) { Text(stringResource(R.string.save)) }
            },
            dismissButton = { TextButton(onClick = { editing = null }) { Text(stringResource(R.string.cancel)) } },
            title = { Text(stringResource(if (edit.id == null) R.string.snippet_new else R.string.snippet_edit)) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedTextField(
                        value = title,
                        onValueChange = { title = it },
                        label = { Text(stringResource(R.string.snippet_title)) },
                        singleLine = true,
                    )
                    OutlinedTextField(
                        value = text,
                        onValueChange = { text = it },
                        label = { Text(stringResource(R.string.snippet_text)) },
                        minLines = 3,
                    )
                }
            },
        )
    }
    deleting?.let { snippet ->
        AlertDialog(
            onDismissRequest = { deleting = null },
            confirmButton = {
                TextButton(onClick = {
                    deleting = null
                    scope.launch {
                        repository.deleteSnippet(snippet.id)
                        reload++
                    }
                }) { Text(stringResource(R.string.delete)) }
            },
            dismissButton = { TextButton(onClick = { deleting = null }) { Text(stringResource(R.string.cancel)) } },
            text = { Text(stringResource(R.string.snippet_delete_confirm, snippet.title)) },
        )
    }
}
