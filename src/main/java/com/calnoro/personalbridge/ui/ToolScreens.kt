/*
 * Compose screens for tools that work with paired computers: photo and video backup, searching
 * files on computers, sending trusted certificates, files dropped onto the phone, and text
 * snippets. Each screen collects repository.state with the lifecycle and filters state.devices
 * down to the computers it can use. Its UI state lives in remember'd MutableState holders that are
 * passed down to helper composables and list builders, which read and change them. Loading runs in
 * a LaunchedEffect keyed on state.dataVersion and state.ready, plus a reload counter where one
 * exists, and writes a nullable list where null means still loading. Each dialog is drawn after
 * the screen body while its holder is non-null, and it closes when the holder is set back to null.
 */
package com.calnoro.personalbridge.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.automirrored.filled.ShortText
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Computer
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.Inbox
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BackupProgress
import com.calnoro.personalbridge.bridge.BackupWorker
import com.calnoro.personalbridge.bridge.BridgeRepository
import com.calnoro.personalbridge.bridge.MediaBackup
import com.calnoro.personalbridge.bridge.MediaSaver
import java.io.File
import java.text.DateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject
import uniffi.pdb_ffi.Device

/** Photo and video backup to one chosen computer. */
@Composable
fun BackupScreen(repository: BridgeRepository, onBack: () -> Unit) {
    // The context is used for the preference reads, the permission checks and the runner launched
    // from BackupControls.
    val context = LocalContext.current
    // Every new repository state recomposes the screen, so pcs and target below are recomputed
    // from the current device list.
    val state by repository.state.collectAsStateWithLifecycle()
    val scope = rememberCoroutineScope()
    // The initial value is read once, at first composition; after that the permission callback and
    // the resume effect keep it current.
    val canRead = remember { mutableStateOf(MediaBackup.canRead(context)) }
    val partialAccess = remember { mutableStateOf(MediaBackup.hasPartialAccess(context)) }
    // This stays false until one permission request has returned, and from then on
    // BackupPermissionCard opens the app settings. It is held with remember, not rememberSaveable,
    // so it starts false again whenever the screen is composed anew.
    val askedOnce = remember { mutableStateOf(false) }
    // The callback ignores the granted map and asks MediaBackup again, so a partial grant updates
    // partialAccess as well as canRead.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        canRead.value = MediaBackup.canRead(context)
        partialAccess.value = MediaBackup.hasPartialAccess(context)
        askedOnce.value = true
    }
    // access may have been changed in the system settings while the app was in the background
    LifecycleResumeEffect(Unit) {
        // The same two reads as the permission callback, repeated on every resume.
        canRead.value = MediaBackup.canRead(context)
        partialAccess.value = MediaBackup.hasPartialAccess(context)
        // Nothing has to be undone on pause or dispose; LifecycleResumeEffect requires this block
        // as its last statement.
        onPauseOrDispose { }
    }
    // Blocked computers are left out, but offline ones stay, so an offline target can still be
    // selected and shown with the offline hint.
    val pcs = state.devices.filter { it.isComputer() && !it.blocked }
    // This is computed once, from pcs as it is at first composition, because remember has no key.
    // If the device list is still empty then, the saved id is dropped and the value is null, and a
    // later device list does not reset it.
    val targetId = remember {
        val saved = context.getSharedPreferences("photo_backup", Context.MODE_PRIVATE).getString("target", null)
        // a saved target that is no longer among the usable computers falls back to the first one
        mutableStateOf(saved?.takeIf { id -> pcs.any { it.deviceId == id } } ?: pcs.firstOrNull()?.deviceId)
    }
    // Missing preferences give false, so automatic backup starts off.
    val autoBackup = remember {
        mutableStateOf(context.getSharedPreferences("photo_backup", Context.MODE_PRIVATE).getBoolean("auto", false))
    }
    // BackupControls sets this to true before it launches a backup, and the runner receives the
    // same holder.
    val running = remember { mutableStateOf(false) }
    // This is read once; the runner gets the holder, so a finished backup can appear without
    // reading it again.
    val lastBackup = remember { mutableStateOf(MediaBackup.last(context)) }
    // This is null when no id is chosen or when the chosen computer has left pcs, for example
    // after it was blocked; the controls then have no device to back up to.
    val target = pcs.find { it.deviceId == targetId.value }

    // The top bar stays fixed and the list fills the rest of the height.
    Column(Modifier.fillMaxSize()) {
        Bar(stringResource(R.string.backup_title), onBack)
        // All the state holders are handed to BackupScreenListContent, which builds the list
        // items, so changes made inside those items reach this screen's state.
        LazyColumn(
            Modifier.fillMaxSize().padding(horizontal = 16.dp),
            contentPadding = PaddingValues(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            content = BackupScreenListContent(
                pcs, state.backup, canRead, partialAccess, permissionLauncher, context, askedOnce, targetId,
                target, scope, repository, running, lastBackup, autoBackup,
            ),
        )
    }
}

/** Asks for photo access; once the system stops asking, the button opens the app settings. */
@Composable
internal fun BackupPermissionCard(
    context: Context,
    launcher: ManagedActivityResultLauncher<Array<String>, *>,
    partialAccess: MutableState<Boolean>,
    askedOnce: MutableState<Boolean>,
) {
    // Partial access shows its own text, otherwise the rationale.
    InfoCard(
        stringResource(if (partialAccess.value) R.string.backup_partial_access else R.string.backup_permission_rationale),
        Icons.Filled.PhotoLibrary,
    ) {
        // The first tap runs the system request; its callback sets askedOnce, so the next tap goes
        // to the settings instead. With partial access the label asks to allow all.
        TextButton(onClick = {
            // once the system stops asking, access can only be granted in the app settings
            if (askedOnce.value) openAppSettings(context) else launcher.launch(MediaBackup.permissions())
        }) { Text(stringResource(if (partialAccess.value) R.string.backup_allow_all else R.string.backup_grant)) }
    }
}

/** The "back up now" button; it stays off while a backup runs or the target is offline. */
@Composable
internal fun BackupControls(
    progress: BackupProgress?,
    device: Device?,
    context: Context,
    scope: CoroutineScope,
    repository: BridgeRepository,
    running: MutableState<Boolean>,
    enabled: MutableState<Boolean>,
    last: MutableState<MediaBackup.Last?>,
) {
    // Any existing progress also counts as running.
    val busy = running.value || progress != null
    // The offline hint sits under the button in the same column.
    Column {
        Button(
            onClick = {
                if (device != null) {
                    // This is set before launching, so the button is off from the next
                    // recomposition and a second tap cannot start another backup.
                    running.value = true
                    // The scope comes from rememberCoroutineScope, so leaving the screen cancels
                    // the running backup coroutine.
                    scope.launch { BackupRunner(context, repository, device, running, last).run() }
                }
            },
            modifier = Modifier.fillMaxWidth().height(52.dp),
            // Enabled needs read access, a target that is online and no backup under way.
            enabled = enabled.value && device != null && device.online() && !busy,
            shape = MaterialTheme.shapes.large,
        ) { ButtonAndItemContent.backupNow.invoke(this) }
        // The offline hint shows only for a known target that is not online.
        if (device != null && !device.online()) {
            // This uses the raw device name, not deviceLabel, so a device with a blank name shows
            // an empty name here.
            Text(
                stringResource(R.string.backup_pc_offline, device.name),
                Modifier.padding(top = 6.dp),
                fontSize = 12.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

/** The outcome of the last backup: an error, or the report, then when it ran. */
@Composable
internal fun BackupLastResult(backup: MediaBackup.Last) {
    // The result card comes first and the time line below it.
    Column {
        // ErrorCard returns Unit, which is not null, so the report is only looked at when there is
        // no error. When both are null, only the time line shows.
        backup.error?.let { ErrorCard(stringResource(R.string.backup_failed, it)) }
            ?: backup.report?.let { report ->
                Card(
                    shape = MaterialTheme.shapes.large,
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer),
                ) { BackupReport(report) }
            }
        // at is in milliseconds since the epoch and is formatted in the default locale with a
        // medium date and a short time.
        val stamp = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(backup.at))
        // An automatic run gets its own wording, with the same stamp.
        Text(
            stringResource(if (backup.automatic) R.string.backup_last_auto else R.string.backup_last, stamp),
            fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.padding(top = 4.dp),
        )
    }
}

/**
 * Renders a backup report JSON object with the keys saved, skipped, bytes and folder. optLong
 * gives 0 for a missing key, so an empty object reads as 0 saved, 0 skipped and a zero byte size.
 */
@Composable
private fun BackupReport(s: JSONObject) {
    Column(Modifier.padding(16.dp), horizontalAlignment = Alignment.Start) {
        // A bold title, then a short gap before the counts.
        Text(stringResource(R.string.backup_done_title), fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(6.dp))
        // The byte count is formatted by TransferFormat.bytes before it goes into the text.
        Text(
            stringResource(
                R.string.backup_done_body, s.optLong("saved"), s.optLong("skipped"), TransferFormat.bytes(s.optLong("bytes")),
            ),
        )
        // The folder line appears only when optStr returns a value, and it is set in monospace.
        s.optStr("folder")?.let {
            Text(stringResource(R.string.backup_done_folder, it), fontSize = 12.sp, fontFamily = FontFamily.Monospace)
        }
    }
}

/** The automatic backup switch. */
@Composable
internal fun LazyItemScope.BackupOptions(
    context: Context,
    auto: MutableState<Boolean>,
    target: MutableState<String?>,
    granted: MutableState<Boolean>,
) = with(BackupScreenItem(context, auto, target, granted)) { Content() }

/**
 * A fixed note under the backup list, in small muted text.
 */
@Composable
internal fun BackupScreenFooter() {
    Text(
        text = stringResource(R.string.backup_pc_permission),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 12.sp,
    )
}

/**
 * Turns automatic backup on or off for [target]: the choice is saved, and [BackupWorker] runs every
 * six hours while it is on.
 */
@Suppress("UNCHECKED_CAST")
internal fun setAutoBackup(context: Context, enabled: Boolean, auto: MutableState<Boolean>, target: MutableState<String?>) {
    // Kotlin erases generics at run time, so these unchecked casts always succeed.
    // PermissionAndBackupCallback takes the holders as MutableState<Any?>, and the object it
    // builds is called at once with enabled.
    PermissionAndBackupCallback(context, auto as MutableState<Any?>, target as MutableState<Any?>, 5)(enabled)
}

/**
 * Lets the user search the online computers for a query and open a hit in DownloadedFileDialog.
 */
@Composable
fun SearchScreen(repository: BridgeRepository, onBack: () -> Unit) {
    // Each state change recomputes comps, so a computer that goes offline drops out of the next
    // search.
    val state by repository.state.collectAsStateWithLifecycle()
    val scope = rememberCoroutineScope()
    // The query survives configuration changes; the results below use plain remember and do not.
    var query by rememberSaveable { mutableStateOf("") }
    // One entry per computer that was asked, each Loading, Failed or Done.
    val searchResults = remember { mutableStateOf<Map<Device, DeviceSearch>>(emptyMap()) }
    // Passed to each search hit; the existing comment below the list describes how it is cleared.
    val downloading = remember { mutableStateOf<String?>(null) }
    // When this is non-null, DownloadedFileDialog is shown for the file; closing the dialog sets
    // it back to null.
    val preview = remember { mutableStateOf<File?>(null) }
    // The search under way: a new one cancels it, so late answers to the old query are dropped.
    val running = remember { mutableStateOf<Job?>(null) }
    // only online computers can answer a search
    val comps = state.devices.filter { it.online() && it.isComputer() }

    // A local function, created again on each recomposition, so it always uses the current query
    // and comps.
    fun search() {
        // Surrounding spaces are trimmed, so "  report " is searched as "report".
        val q = query.trim()
        // A blank query or no online computer does nothing, and the earlier results stay on
        // screen.
        if (q.isEmpty() || comps.isEmpty()) return
        // Every computer is set to Loading before the search starts, so each header and its
        // spinner show at once. A computer that drops out of comps afterwards also leaves the
        // results.
        searchResults.value = comps.associateWith { DeviceSearch.Loading }
        // every computer answers on its own; each result is shown as soon as it arrives
        running.value?.cancel()
        // A copy of comps taken now goes to searchDevices, which writes into searchResults.
        running.value = scope.launch { searchDevices(this, ArrayList(comps), repository, q, searchResults) }
    }

    Column(Modifier.fillMaxSize()) {
        Bar(stringResource(R.string.search_title), onBack)
        // The arrow button and the keyboard's search key both call search().
        OutlinedTextField(
            value = query,
            onValueChange = { query = it },
            placeholder = { Text(stringResource(R.string.search_query), maxLines = 1) },
            leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
            trailingIcon = {
                IconButton(onClick = { search() }) {
                    // The arrow icon carries the search title as its content description.
                    Icon(Icons.AutoMirrored.Filled.ArrowForward, contentDescription = stringResource(R.string.search_title))
                }
            },
            singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { search() }),
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        )
        // The result rows below the search field.
        LazyColumn(
            Modifier.fillMaxSize().padding(horizontal = 16.dp),
            contentPadding = PaddingValues(vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // downloading holds one hit at a time and is cleared after success and failure alike.
            searchResultItems(comps, searchResults.value, scope, repository, downloading, preview)
        }
    }
    // The dialog is drawn after the column, so it covers the whole screen.
    preview.value?.let { file -> DownloadedFileDialog(repository, file) { preview.value = null } }
}

/**
 * The search list: a hint while there is nothing to show, then per computer a header and its
 * state (loading, failed, no hits, truncated) and its hits.
 */
internal fun LazyListScope.searchResultItems(
    comps: List<Device>,
    results: Map<Device, DeviceSearch>,
    scope: CoroutineScope,
    repository: BridgeRepository,
    downloading: MutableState<String?>,
    downloaded: MutableState<File?>,
) {
    // At most one of these notice rows appears.
    if (comps.isEmpty()) {
        // With no online computer this notice shows, but any results from an earlier search are
        // still listed below it.
        item { ButtonAndItemContent.searchOffline.invoke(this) }
    } else if (results.isEmpty()) {
        // The intro shows only before the first search, while there are computers to ask.
        item { ButtonAndItemContent.searchIntro.invoke(this) }
    }
    // Every row key pairs a per-row prefix with the deviceId, so one device's rows never clash.
    for ((device, result) in results) {
        // For a device with id "abc", the keys are "h-abc", "l-abc", "e-abc", "n-abc" and "t-abc".
        item(key = "h-" + device.deviceId) { SectionHeader(deviceLabel(device)) }
        when (result) {
            // A loading computer gets one progress row and no hits.
            DeviceSearch.Loading -> item(key = "l-" + device.deviceId) { ButtonAndItemContent.searchProgress.invoke(this) }
            is DeviceSearch.Failed -> item(key = "e-" + device.deviceId) {
                // The reason text is placed into the failure message.
                ErrorCard(stringResource(R.string.search_failed, result.reason))
            }
            is DeviceSearch.Done -> {
                // Empty and truncated are checked separately, so both rows can show.
                if (result.hits.isEmpty()) {
                    // A finished search with no hits shows the no-results row.
                    item(key = "n-" + device.deviceId) { ButtonAndItemContent.searchNone.invoke(this) }
                }
                // The truncated row tells the user that not every hit was returned.
                if (result.truncated) {
                    item(key = "t-" + device.deviceId) { ButtonAndItemContent.searchTruncated.invoke(this) }
                }
                // Compose requires keys to be unique within a list, so the hits of one device must
                // differ in folder or path. optString gives an empty string when a field is
                // missing.
                items(result.hits, key = { hit -> device.deviceId + "/" + hit.optString("folder") + "/" + hit.optString("path") }) { hit ->
                    SearchResultItem(hit, downloading, scope, repository, device, downloaded)
                }
            }
        }
    }
}

/**
 * A centered message with an icon, a title, a body and an optional action; it passes everything to
 * EmptyState with that function's default modifier.
 */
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
    // The context is handed to the send button for its work.
    val context = LocalContext.current
    val state by repository.state.collectAsStateWithLifecycle()
    val scope = rememberCoroutineScope()
    // Null means not loaded yet and shows a spinner; an empty list shows the empty message.
    val certs = remember { mutableStateOf<List<CertUi>?>(null) }
    // The certificates load again whenever the data version changes or the repository becomes
    // ready.
    LaunchedEffect(state.dataVersion, state.ready) { loadCertificates(repository, certs) }
    val list = certs.value ?: emptyList()
    // Sending takes three steps: pick a certificate, pick a computer, then confirm.
    val shareCert = remember { mutableStateOf<CertUi?>(null) }
    // This holds the certificate from the moment a computer is picked until the confirm dialog is
    // dismissed.
    val confirm = remember { mutableStateOf<CertUi?>(null) }
    // Only onPick sets this, and cancelling never clears it, so it keeps the last picked computer.
    // The confirm dialog needs this and confirm to both be set.
    var shareTo by remember { mutableStateOf<Device?>(null) }
    // The id of the certificate being sent.
    val shareProgress = remember { mutableStateOf<String?>(null) }
    // Any message put here opens a result dialog until Done is tapped.
    val shareResult = remember { mutableStateOf<String?>(null) }
    // Blocked computers cannot be picked, but offline ones can.
    val pcs = state.devices.filter { it.isComputer() && !it.blocked }
    // This is in seconds, the same unit as notAfter. It is recomputed on each recomposition, so
    // the expired text only changes when the screen recomposes.
    val nowSec = System.currentTimeMillis() / 1000

    // The explanation cards come first, then the loading or empty state, then the certificates.
    Column(Modifier.fillMaxSize()) {
        Bar(stringResource(R.string.certs_title), onBack)
        LazyColumn(
            Modifier.fillMaxSize().padding(horizontal = 16.dp),
            contentPadding = PaddingValues(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // The first card explains what the certificates are for.
            item { InfoCard(stringResource(R.string.certs_explain), Icons.Filled.Shield) }
            // The second card links to the permissions screen through onPermissions.
            item {
                // The permissions button sits at the end of the card.
                InfoCard(stringResource(R.string.certs_info)) {
                    // The tap only calls onPermissions; the caller decides where it leads.
                    TextButton(onClick = onPermissions) { Text(stringResource(R.string.permissions)) }
                }
            }
            // The spinner and the empty message never show together, because list is only
            // empty-and-loaded when certs.value is not null.
            if (certs.value == null) {
                // A single centered spinner while loading.
                item {
                    // The spinner is centered across the full width.
                    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                }
            } else if (list.isEmpty()) {
                // The empty message shows only after loading has finished.
                item {
                    // The empty message uses the shield icon.
                    CenterMessage(Icons.Filled.Shield, stringResource(R.string.certs_empty_title), stringResource(R.string.certs_empty_body))
                }
            }
            // Rows are keyed by certificate id, so a reload keeps each row's position and state.
            items(list.size, key = { list[it].id }) { i ->
                CertificateItemContent(list, nowSec, shareProgress, shareCert).Content(i)
            }
        }
    }

    // Step one: a certificate was chosen, so the computer picker opens.
    shareCert.value?.let { cert ->
        DevicePickerDialog(
            title = stringResource(R.string.certs_send_to),
            devices = pcs,
            onPick = { dev -> shareTo = dev; confirm.value = cert; shareCert.value = null },
            onDismiss = { shareCert.value = null },
        )
    }
    // Copied to locals so the null checks below narrow them for the dialog.
    val target = shareTo
    // Together with target, this decides whether the confirm dialog shows.
    val cert = confirm.value
    // Step three shows only after a computer was picked for this certificate.
    if (cert != null && target != null) {
        // The confirm button gets the confirm, progress and result holders, so it can close this
        // dialog, mark the sending certificate and report the outcome.
        AlertDialog(
            onDismissRequest = { confirm.value = null },
            confirmButton = {
                CertificatesSendButton(context, confirm, shareProgress, shareResult, repository, cert, scope, target).Content()
            },
            dismissButton = { TextButton(onClick = { confirm.value = null }) { Text(stringResource(R.string.cancel)) } },
            icon = { Icon(Icons.AutoMirrored.Filled.Send, contentDescription = null) },
            title = { Text(deviceLabel(target), maxLines = 1, style = MonoLabel) },
            text = { CertConfirmBody(cert, target) },
        )
    }
    // Drawn last, so the result dialog sits above any other dialog on this screen.
    shareResult.value?.let { msg ->
        AlertDialog(
            onDismissRequest = { shareResult.value = null },
            confirmButton = { TextButton(onClick = { shareResult.value = null }) { Text(stringResource(R.string.done)) } },
            text = { Text(msg) },
        )
    }
}

/** One certificate: subject and CA, its expiry, and a send button (a progress bar while it is sent). */
@Composable
internal fun CertificateCard(ui: CertUi, expired: Boolean, busy: MutableState<String?>, picking: MutableState<CertUi?>) {
    // The card body: a header row, the expiry line, then the send control.
    Column(Modifier.padding(16.dp)) {
        // The icon sits beside the name and the CA.
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The certificate icon uses the primary color.
            Icon(Icons.Filled.WorkspacePremium, null, tint = MaterialTheme.colorScheme.primary)
            // A fixed gap between the icon and the text.
            Spacer(Modifier.width(10.dp))
            // weight(1f) lets the text column take the rest of the row's width.
            Column(Modifier.weight(1f)) {
                // A blank subject falls back to the folder name.
                Text(ui.subject.ifBlank { ui.folder }, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                // The CA line is set smaller and muted.
                Text(ui.ca, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
            }
        }
        // A gap between the header and the expiry line.
        Spacer(Modifier.height(8.dp))
        // Copied to a local so the null check in the when narrows it for formatDate.
        val notAfter = ui.notAfter
        // A missing notAfter gives the unknown text; otherwise expired picks the wording.
        Text(
            when {
                // The expiry is not known, so no date is shown.
                notAfter == null -> stringResource(R.string.certs_expiry_unknown)
                // An expired certificate is also drawn in the error color below.
                expired -> stringResource(R.string.certs_expired, formatDate(notAfter))
                else -> stringResource(R.string.certs_valid_until, formatDate(notAfter))
            },
            color = if (expired) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 13.sp,
        )
        // A gap between the expiry line and the send control.
        Spacer(Modifier.height(10.dp))
        // Only the certificate being sent shows the progress bar; the others wait for it.
        if (busy.value == ui.id) {
            // The progress bar takes the place of the button for the certificate being sent.
            LinearProgressIndicator(Modifier.fillMaxWidth())
        } else {
            // The button is enabled only while no certificate is being sent. A tap puts this
            // certificate into picking, which the owning screen uses to open its device picker.
            FilledTonalButton(onClick = { picking.value = ui }, enabled = busy.value == null) {
                // The button content comes from ButtonAndItemContent.sendCertificate.
                ButtonAndItemContent.sendCertificate.invoke(this)
            }
        }
    }
}

/** Lets the user pick one of the given devices. */
@Composable
fun DevicePickerDialog(title: String, devices: List<Device>, onPick: (Device) -> Unit, onDismiss: () -> Unit) {
    // There is no confirm button: tapping a row is the choice. The dialog does not close by
    // itself, so onPick has to clear whatever state shows it.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } },
        title = { Text(title) },
        text = {
            LazyColumn(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // Rows are keyed by deviceId; an empty list leaves only the title and Cancel.
                items(devices, key = { it.deviceId }) { d ->
                    Surface(
                        onClick = { onPick(d) },
                        shape = MaterialTheme.shapes.small,
                        color = androidx.compose.ui.graphics.Color.Transparent,
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        // Each row shows the device label on one line.
                        Text(
                            deviceLabel(d), style = SectionTitle, maxLines = 1,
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
    // The context is passed to the button helpers.
    val context = LocalContext.current
    // Both button slots and the title come from helper objects; the integer they receive picks
    // which variant to draw.
    AlertDialog(
        onDismissRequest = onDismiss,
        // Open is the main action; share and save to Downloads sit beside it.
        confirmButton = { DownloadedFileButtons(context, file, repository, 0).Content() },
        dismissButton = { DownloadedFileButtons(context, file, repository, 1).Content() },
        icon = { Icon(Icons.Filled.Description, contentDescription = null) },
        title = { DownloadedFileText(file, 0).Content() },
        text = {
            val preview = remember(file.path) { previewText(file) }
            if (preview != null) {
                // SelectionContainer lets the user select and copy the preview text.
                SelectionContainer {
                    // At most 24 lines are shown, and any overflow ends in an ellipsis.
                    Text(
                        preview,
                        maxLines = 24,
                        overflow = TextOverflow.Ellipsis,
                        style = MonoLabel,
                    )
                }
            } else {
                // Without a preview, the file details are shown above a note that the file cannot
                // be previewed.
                Column {
                    // Variant 1 of the file text shows only when there is no preview.
                    DownloadedFileText(file, 1).Content()
                    // The note that the file cannot be previewed.
                    Text(
                        stringResource(R.string.file_preview_unknown),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
        },
    )
}

/** The start of [file] (up to 4 KB) when it is a text file, else null. */
internal fun previewText(file: File): String? {
    // A file counts as text when its MIME type starts with "text/" or its extension is one of the
    // listed ones; the check ignores case, so "NOTES.MD" matches "md".
    val text = MediaSaver.mimeOf(file).startsWith("text/") ||
        file.extension.lowercase() in setOf("txt", "md", "csv", "log", "json", "xml")
    // Anything else has no preview.
    if (!text) return null
    // A read error gives null, so the dialog shows the no-preview text instead.
    return runCatching {
        // One read of at most 4096 chars. An empty file makes read return -1, which is raised to 0
        // and gives an empty string, not null.
        file.bufferedReader().use { r -> CharArray(4096).let { String(it, 0, r.read(it).coerceAtLeast(0)) } }
    }.getOrNull()
}

/** A device as the user knows it: its name, or the start of its id when it has none. */
internal fun deviceLabel(d: Device): String = d.name.ifBlank { d.deviceId.take(8) }

internal val SectionTitle: TextStyle
    @Composable get() = MaterialTheme.typography.titleMedium

/**
 * labelLarge with a monospace font, used for device names and text previews.
 */
internal val MonoLabel: TextStyle
    @Composable get() = MaterialTheme.typography.labelLarge.copy(fontFamily = FontFamily.Monospace)

/**
 * A card in the error colors; the retry button appears only when onRetry is given.
 */
@Composable
fun ErrorCard(text: String, onRetry: (() -> Unit)? = null) {
    // Large rounded corners, filled with the errorContainer color.
    Card(
        shape = MaterialTheme.shapes.large,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer),
    ) {
        // The icon, the text and the optional retry button sit in one row.
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            // The error icon is tinted to match the text.
            Icon(
                Icons.Filled.ErrorOutline, contentDescription = null,
                tint = MaterialTheme.colorScheme.onErrorContainer,
            )
            // A fixed gap between the icon and the text.
            Spacer(Modifier.width(12.dp))
            // weight(1f) makes the text take the remaining width, which pushes the retry button to
            // the end.
            Text(text, Modifier.weight(1f), color = MaterialTheme.colorScheme.onErrorContainer)
            // Without onRetry the row ends after the text.
            if (onRetry != null) {
                // Retry only calls onRetry; the caller does the work.
                TextButton(onClick = onRetry) { Text(stringResource(R.string.retry)) }
            }
        }
    }
}

/**
 * A neutral card with the Info icon by default and an optional action at its end.
 */
@Composable
fun InfoCard(text: String, icon: ImageVector = Icons.Filled.Info, action: (@Composable () -> Unit)? = null) {
    // Large rounded corners, filled with surfaceContainerHigh.
    Card(
        shape = MaterialTheme.shapes.large,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerHigh),
    ) {
        // The icon, the text and the optional action sit in one row.
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            // The icon is tinted with the primary color.
            Icon(icon, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
            // A fixed gap between the icon and the text.
            Spacer(Modifier.width(12.dp))
            // The text takes the rest of the width, so the action stays at the end.
            Text(text, Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
            // With no action the row ends after the text.
            action?.invoke()
        }
    }
}

/** Files that other devices dropped onto this phone. */
@Composable
fun MyDropScreen(repository: BridgeRepository, onBack: () -> Unit) {
    // The context is passed to the drop items for their actions.
    val context = LocalContext.current
    // A change to dataVersion or ready reruns the load below.
    val state by repository.state.collectAsStateWithLifecycle()
    // The counter goes to dropItems; any change in its value reruns the LaunchedEffect and loads
    // the drops again.
    val reload = remember { mutableIntStateOf(0) }
    // Null means still loading.
    val drops = remember { mutableStateOf<List<DropUi>?>(null) }
    // The load writes its result into drops.
    LaunchedEffect(state.dataVersion, reload.intValue, state.ready) { loadMyDrops(repository, drops) }
    // Maps each deviceId to its name, so a drop's sender can be shown by name. It is rebuilt on
    // every recomposition from the current devices.
    val names = LinkedHashMap<String, Any?>(state.devices.associate { it.deviceId to it.name })

    // The top bar, then one of the three states below.
    Column(Modifier.fillMaxSize()) {
        // The bar carries the back action.
        Bar(stringResource(R.string.mydrop_title), onBack)
        // Read once so the when below can narrow it.
        val files = drops.value
        // The cases are checked in order: loading, empty, then the list.
        when {
            // A centered spinner while the drops load.
            files == null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                // The spinner that shows while loading.
                CircularProgressIndicator()
            }
            // The empty state fills the screen below the bar.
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
                // The context and reload are handed on to each drop's actions.
                dropItems(files, names, repository, context, reload)
            }
        }
    }
}

/**
 * One drop: its name, sender and time, the text of a text or link drop, and its actions: copy for
 * text and links, open and save to Downloads for files, remove for all.
 */
@Composable
internal fun DropCardContent(
    ui: DropUi,
    names: Map<String, Any?>,
    repository: BridgeRepository,
    context: Context,
    reload: MutableIntState,
) {
    // A drop counts as text when its path is empty, whatever its kind; both text and url drops
    // have no path.
    val isText = ui.path.isEmpty()
    // The end and bottom padding are smaller, leaving room for the button row.
    Column(Modifier.padding(start = 16.dp, top = 16.dp, end = 8.dp, bottom = 8.dp)) {
        // The icon sits beside the name and the sender line.
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Text drops get the short-text icon and file drops the document icon.
            Icon(
                if (isText) Icons.AutoMirrored.Filled.ShortText else Icons.Filled.Description,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary,
            )
            // A fixed gap between the icon and the text.
            Spacer(Modifier.width(12.dp))
            // weight(1f) lets the name column take the remaining width.
            Column(Modifier.weight(1f)) {
                // Long names are cut after two lines.
                Text(ui.name, fontWeight = FontWeight.SemiBold, maxLines = 2, overflow = TextOverflow.Ellipsis)
                // created is in milliseconds since the epoch; the stamp is formatted even when
                // created is 0, but it is then left out.
                val stamp = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(ui.created))
                // The sender's id is shown by name when it is known and as the raw id otherwise.
                // For example, a sender named Laptop with created above 0 reads "Laptop · " and
                // the stamp; with no sender and created 0 the line is empty.
                Text(
                    listOfNotNull(ui.from?.let { names[it]?.toString() ?: it }, stamp.takeIf { ui.created > 0 })
                        .joinToString(" · "),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
        // The text is shown only when it differs from the name, so a snippet used as its own name
        // is not printed twice.
        if (isText && ui.text != ui.name) {
            // At most four lines of the text are shown.
            Text(ui.text, Modifier.padding(top = 8.dp), maxLines = 4, overflow = TextOverflow.Ellipsis)
        }
        // The actions sit on one row, with delete pushed to the end.
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Text drops get copy, and url drops also get open.
            if (isText) {
                // The true argument marks this as the text drop's action; the file branch passes
                // false.
                TextButton(onClick = myDropAction(context, ui, repository, true)) { Text(stringResource(R.string.mydrop_copy)) }
                // A link drop opens in the app that views its url; with none, the tap does nothing.
                if (ui.kind == "url") {
                    // Uri.parse does not check the text, so the url drop's text is used as it
                    // stands.
                    TextButton(onClick = { launch(context, Intent(Intent.ACTION_VIEW, Uri.parse(ui.text))) }) {
                        // The same open label as the file drops use.
                        Text(stringResource(R.string.mydrop_open))
                    }
                }
            } else {
                // File drops open from their stored path.
                TextButton(onClick = ToolScreenAction(2, File(ui.path), context, repository)) {
                    // The open label.
                    Text(stringResource(R.string.mydrop_open))
                }
                // Save goes through the same helper as copy, with false.
                TextButton(onClick = myDropAction(context, ui, repository, false)) { Text(stringResource(R.string.mydrop_save)) }
            }
            // This spacer pushes the delete button to the end of the row.
            Spacer(Modifier.weight(1f))
            // The toast is shown as soon as the remove call returns.
            IconButton(onClick = {
                ToolScreenAction(5, repository, ui, reload)()
                repository.toast(context.getString(R.string.mydrop_removed))
            }) { Icon(Icons.Filled.Delete, contentDescription = stringResource(R.string.delete)) }
        }
    }
}

/** Text snippets, kept in sync with the online computers. */
@Composable
fun SnippetsScreen(repository: BridgeRepository, device: Device?, onBack: () -> Unit) {
    // The context is passed to sync and to the snippet actions.
    val context = LocalContext.current
    // A change to dataVersion or ready reruns the load below.
    val state by repository.state.collectAsStateWithLifecycle()
    // Sync, save and delete all launch their work in this scope.
    val scope = rememberCoroutineScope()
    // Save, delete and sync get this counter, so a change in its value loads the snippets again.
    val reload = remember { mutableIntStateOf(0) }
    // Null means still loading.
    val snippets = remember { mutableStateOf<List<SnippetUi>?>(null) }
    // The load writes its result into snippets.
    LaunchedEffect(state.dataVersion, reload.intValue, state.ready) { loadSnippets(repository, snippets) }
    // An empty list while loading; the when below tests snippets.value first, so it never shows as
    // the empty state.
    val list = snippets.value ?: emptyList()
    // A non-null value opens the edit dialog below.
    val editing = remember { mutableStateOf<SnippetUi?>(null) }
    // A non-null value opens the delete confirmation below.
    val deleting = remember { mutableStateOf<SnippetUi?>(null) }
    // Shared by the top bar action, the empty state button and the list's progress bar.
    val syncing = remember { mutableStateOf(false) }
    // Only online computers are used for sync and as the target.
    val pcs = state.devices.filter { it.online() && it.isComputer() }
    // the requested device is used only while it is online, otherwise the first online computer
    val target = device?.takeIf { it.online() } ?: pcs.firstOrNull()

    // The Scaffold's padding goes to each of the three states.
    Scaffold(
        topBar = {
            Bar(stringResource(R.string.snippets_title), onBack) {
                // The sync button turns into a spinner while syncing, so two syncs never overlap.
                SnippetsSyncAction(pcs, repository, context, scope, syncing, reload)
            }
        },
        floatingActionButton = {
            @Suppress("UNCHECKED_CAST")
            FloatingActionButton(onClick = NewSnippetOrClear(editing as MutableState<Any?>, 8)) {
                // Whether the button starts a new snippet or clears the current one is decided by
                // NewSnippetOrClear.
                Icon(Icons.Filled.Add, contentDescription = stringResource(R.string.snippet_new))
            }
        },
    ) { padding ->
        when {
            // A centered spinner while loading.
            snippets.value == null -> Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                // The spinner that shows while loading.
                CircularProgressIndicator()
            }
            // The empty state has its own sync button.
            list.isEmpty() -> Box(Modifier.fillMaxSize().padding(padding)) {
                // This state shares the syncing flag and the reload counter with the top bar.
                SnippetsScreenEmptyItem(scope, pcs, repository, context, syncing, reload)
            }
            else -> SnippetsScreenContent(
                padding, pcs, repository, context, scope, list, target, snippets, syncing, reload, editing, deleting,
            )
        }
    }

    // The edit dialog's fields are keyed on edit, so opening a different snippet starts from that
    // snippet's values.
    editing.value?.let { edit ->
        val title = remember(edit) { mutableStateOf(edit.title) }
        // Edits stay in these holders until Save is tapped.
        val text = remember(edit) { mutableStateOf(edit.text) }
        // The dialog closes when editing is set back to null.
        AlertDialog(
            onDismissRequest = { editing.value = null },
            confirmButton = {
                TextButton(onClick = remember(edit) { SnippetSaveClick(scope, editing, title, text, repository, edit, reload) }) {
                    // Save runs the click object built for this snippet.
                    Text(stringResource(R.string.save))
                }
            },
            dismissButton = { TextButton(onClick = { editing.value = null }) { Text(stringResource(R.string.cancel)) } },
            title = { SnippetDialogText(edit) },
            text = { TwoFieldForm(title, text) },
        )
    }
    // deleting is cleared before the launch, so the dialog closes at once and the delete and
    // reload finish in the background.
    deleting.value?.let { snippet ->
        AlertDialog(
            onDismissRequest = { deleting.value = null },
            confirmButton = {
                TextButton(onClick = {
                    deleting.value = null
                    scope.launch { deleteSnippetAndReload(repository, snippet, reload) }
                }) { Text(stringResource(R.string.delete), color = MaterialTheme.colorScheme.error) }
            },
            dismissButton = { TextButton(onClick = { deleting.value = null }) { Text(stringResource(R.string.cancel)) } },
            text = { SnippetDeleteConfirmText(snippet) },
        )
    }
}

/** The snippet rows, with a progress bar on top while syncing. */
internal fun LazyListScope.snippetsListContent(
    online: List<Device>,
    repo: BridgeRepository,
    ctx: Context,
    scope: CoroutineScope,
    snippets: List<SnippetUi>,
    target: Device?,
    loadedSnippets: MutableState<List<SnippetUi>?>,
    syncing: MutableState<Boolean>,
    reload: MutableIntState,
    editing: MutableState<SnippetUi?>,
    deleting: MutableState<SnippetUi?>,
) {
    // The progress bar has no key; the snippet rows below are keyed by id.
    if (syncing.value) item { LinearProgressIndicator(Modifier.fillMaxWidth()) }
    // Each row gets the editing and deleting holders, so its actions can open the screen's
    // dialogs.
    items(snippets, key = { it.id }) { s -> SnippetItemContent(s, editing, ctx, repo, target, deleting) }
}

/** A snippet's title and text, with copy, send to the PC and delete. */
@Composable
internal fun SnippetItemBody(
    snippet: SnippetUi,
    ctx: Context,
    repo: BridgeRepository,
    device: Device?,
    deleting: MutableState<SnippetUi?>,
) {
    // The end and bottom padding are smaller, leaving room for the action row.
    Column(Modifier.padding(start = 16.dp, top = 16.dp, end = 8.dp, bottom = 4.dp)) {
        // A snippet without a title shows only its text.
        if (snippet.title.isNotBlank()) {
            // Long titles are cut to one line.
            Text(snippet.title, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        // The text is cut after three lines and shown muted.
        Text(
            snippet.text,
            maxLines = 3,
            overflow = TextOverflow.Ellipsis,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 14.sp,
        )
        // Copy and send are on the left, delete on the right.
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The copy click object is built from the snippet and the context.
            TextButton(onClick = ToolScreenAction(6, snippet, ctx, repo)) {
                // A small icon before the label.
                Icon(Icons.Filled.ContentCopy, contentDescription = null, modifier = Modifier.size(18.dp))
                // A gap between the icon and the label.
                Spacer(Modifier.width(4.dp))
                // The copy label.
                Text(stringResource(R.string.copy))
            }
            // The target device may be null when no computer is online; the click object receives
            // it as it is.
            TextButton(onClick = SnippetToPcClick(device, snippet, repo, ctx)) {
                // A small icon before the label.
                Icon(Icons.Filled.Computer, contentDescription = null, modifier = Modifier.size(18.dp))
                // A gap between the icon and the label.
                Spacer(Modifier.width(4.dp))
                // The send-to-computer label.
                Text(stringResource(R.string.snippets_to_pc))
            }
            // This spacer pushes the delete button to the end of the row.
            Spacer(Modifier.weight(1f))
            // Delete only sets the holder, which asks for confirmation instead of deleting at
            // once.
            IconButton(onClick = { deleting.value = snippet }) {
                // The delete icon carries the delete label as its content description.
                Icon(Icons.Filled.Delete, contentDescription = stringResource(R.string.delete))
            }
        }
    }
}

/** The empty list's action: sync, which may bring snippets from the PCs. */
@Composable
internal fun SnippetsEmptyAction(
    online: List<*>,
    repo: BridgeRepository,
    ctx: Context,
    scope: CoroutineScope,
    syncing: MutableState<Boolean>,
    reload: MutableIntState,
) {
    // The button is off while a sync runs, so one sync at a time is started from here.
    Button(onClick = { sync(online, repo, ctx, scope, syncing, reload) }, enabled = !syncing.value) {
        // The sync label.
        Text(stringResource(R.string.snippets_sync))
    }
}

/** Syncs the snippets with every online computer in [online]; with none, only a toast is shown. */
internal fun sync(
    online: List<*>,
    repo: BridgeRepository,
    ctx: Context,
    scope: CoroutineScope,
    syncing: MutableState<Boolean>,
    reload: MutableIntState,
) {
    // The list is List<*>; an empty one means there is nothing to sync with.
    if (online.isEmpty()) {
        // Only the toast, and syncing stays false.
        repo.toast(ctx.getString(R.string.no_connected_pc))
    } else {
        // syncing is set before the launch, so buttons and the progress bar react at once; only
        // the Device elements of online are copied and passed to the sync.
        syncing.value = true
        // Every online computer is tried in turn, even after a failure.
        scope.launch { syncSnippetsAcrossDevices(ArrayList(online.filterIsInstance<Device>()), repo, ctx, syncing, reload) }
    }
}
