/*
 * Draws the home screen for the paired devices: the device roster, per-device action tiles,
 * dialogs, a footer with this device's fingerprint, and a summary of active transfers. Home
 * resolves which device is selected from a saved id and picks the layout. At expanded width,
 * DevicePane sits beside HomeContent; otherwise HomeContent fills the screen alone. Both paths
 * share one onSelect that writes the saved id. HomeContent owns the pickers and dialog flags,
 * builds the tile lists for the resolved device, and hands everything to HomeContentScaffold.
 * Picker and dialog results then go back to BridgeRepository, TransferLauncher or PrintLauncher.
 */
package com.calnoro.personalbridge.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Backup
import androidx.compose.material.icons.filled.BatteryChargingFull
import androidx.compose.material.icons.filled.ContentPaste
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.DocumentScanner
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material.icons.filled.Inbox
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material.icons.filled.PhonelinkRing
import androidx.compose.material.icons.filled.Photo
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.ShortText
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material.icons.filled.TouchApp
import androidx.compose.material.icons.filled.TravelExplore
import androidx.compose.material.icons.filled.WifiTethering
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LargeTopAppBar
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository
import com.calnoro.personalbridge.bridge.TransferUi
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import uniffi.pdb_ffi.Device

// ─── Device hero ─────────────────────────────────────────────────────────────
@Composable
internal fun DeviceHero(
    device: Device,
    onRename: () -> Unit,
    onPermissions: () -> Unit,
    onRemove: () -> Unit,
) {
    // Only the exact state string "CONNECTED" counts as online. Any other value, including other
    // casing, shows the device as offline. HomeContent applies the same test.
    val online = device.state == "CONNECTED"
    val scheme = MaterialTheme.colorScheme
    // A plain remember, so the hero's menu is closed again if the activity is recreated. The
    // holder itself is passed down so the content can open and close the menu.
    val menuOpen = remember { mutableStateOf(false) }
    // The transparent container means the card paints no fill of its own; only its shape and what
    // the content draws show.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.extraLarge,
        colors = CardDefaults.cardColors(containerColor = Color.Transparent),
    ) {
        // DeviceHeroContent returns a function, which is then invoked with the card's ColumnScope
        // (this), so its children lay out as the card's column content.
        DeviceHeroContent(scheme, online, device, menuOpen, onRename, onPermissions, onRemove)(this)
    }
}

// ─── Device pane for expanded width ──────────────────────────────────────────
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun DevicePane(
    devices: List<Device>,
    selectedId: String,
    onSelect: (String) -> Unit,
    onPair: () -> Unit,
    modifier: Modifier,
) {
    // The column and its top bar share surfaceContainerLow, so the bar does not stand out from the
    // pane.
    Column(
        modifier
            .fillMaxHeight()
            .background(MaterialTheme.colorScheme.surfaceContainerLow),
    ) {
        TopAppBar(
            title = {
                Text(
                    stringResource(R.string.home_h),
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.SemiBold,
                )
            },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLow),
        )
        // weight(1f) gives the list all the height the bar and button leave, which pins the add
        // button to the bottom while the roster scrolls.
        LazyColumn(
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(horizontal = Space.md, vertical = Space.xs),
            verticalArrangement = Arrangement.spacedBy(Space.xs),
        ) {
            // Keys are device ids, so row state follows its device when the roster is reordered or
            // shrinks; duplicate ids would make the lazy list throw. Home passes the resolved id
            // as selectedId, so exactly one row is highlighted even when the saved id is stale.
            items(devices, key = { it.deviceId }) { device ->
                DeviceRow(
                    device = device,
                    selected = device.deviceId == selectedId,
                    onClick = { onSelect(device.deviceId) },
                )
            }
        }
        // imePadding lifts the button above the on-screen keyboard, and heightIn keeps at least a
        // 48dp touch target.
        OutlinedButton(
            onClick = onPair,
            modifier = Modifier
                .fillMaxWidth()
                .imePadding()
                .padding(Space.lg)
                .heightIn(min = 48.dp),
        ) {
            // A null description marks the icon as decorative, because the text beside it already
            // names the action.
            Icon(Icons.Filled.Link, null)
            Spacer(Modifier.width(Space.xs))
            Text(stringResource(R.string.add_device))
        }
    }
}

/** A device in the pane: name over id, highlighted while [selected]. */
@Composable
private fun DeviceRow(device: Device, selected: Boolean, onClick: () -> Unit) {
    // clip comes before selectable so the ripple stays inside the large shape. Role.Tab tells
    // accessibility services that the rows form a single-choice set, and the container switches to
    // secondaryContainer only while selected.
    ListItem(
        headlineContent = { Text(device.name) },
        modifier = Modifier.clip(MaterialTheme.shapes.large).selectable(
            selected = selected,
            role = Role.Tab,
            onClick = onClick,
        ),
        supportingContent = { Text(device.deviceId) },
        leadingContent = { DeviceAvatar(device, size = 40.dp) },
        colors = ListItemDefaults.colors(
            containerColor = if (selected) MaterialTheme.colorScheme.secondaryContainer else Color.Transparent,
        ),
    )
}

// ─── This device + footer copy ───────────────────────────────────────────────
@Composable
internal fun Footer(fingerprint: String, onAbout: () -> Unit) {
    // The context and both strings are resolved during composition because the click lambda runs
    // outside composition, where stringResource cannot be called.
    val context = LocalContext.current
    val copiedToast = stringResource(R.string.copied)
    val thisDevice = stringResource(R.string.this_device_id)
    Column(
        Modifier
            .fillMaxWidth()
            .padding(top = Space.xl),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                Icons.Filled.Lock, null,
                modifier = Modifier.size(14.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Spacer(Modifier.width(Space.xs))
            Text(
                stringResource(R.string.privacy_line),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
            )
        }
        // Renders the this_device_id label, a middle dot, then the fingerprint, for example
        // "<label> · AB12CD". Monospace keeps the fingerprint characters aligned and easy to
        // compare.
        Text(
            "$thisDevice · $fingerprint",
            style = MaterialTheme.typography.labelSmall.copy(fontFamily = FontFamily.Monospace),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .clip(MaterialTheme.shapes.small)
                .clickable(onClickLabel = stringResource(R.string.copy)) {
                    // The as? cast yields null if the service is not a ClipboardManager; the ?.
                    // call on the next line then skips the copy.
                    val clip = context.getSystemService(Context.CLIPBOARD_SERVICE)
                        as? ClipboardManager
                    // The ClipData label is the this_device_id text, but the copied text is the
                    // bare fingerprint, without the label or dot.
                    clip?.setPrimaryClip(ClipData.newPlainText(thisDevice, fingerprint))
                    Toast.makeText(context, copiedToast, Toast.LENGTH_SHORT).show()
                }
                .heightIn(min = 48.dp)
                .wrapContentHeight()
                .padding(horizontal = Space.md),
        )
        TextButton(onClick = onAbout) {
            Text(stringResource(R.string.about_h))
        }
    }
}

// ─── Home ────────────────────────────────────────────────────────────────────
/**
 * [devices] is the full paired roster; the saved selection decides which
 * device every per-device action targets. Expanded width shows the roster in
 * its own pane beside the content.
 */
@Composable
fun Home(
    repo: BridgeRepository,
    devices: List<Device>,
    fingerprint: String,
    transfers: List<TransferUi>,
    layout: WidthClass,
    onAdd: () -> Unit,
    onOpen: (String, Device) -> Unit,
    onAbout: () -> Unit,
) {
    // rememberSaveable keeps the chosen id across recreation. The initial value calls
    // devices.first(), which throws on an empty list, so Home needs at least one device.
    val selectedId = rememberSaveable { mutableStateOf(devices.first().deviceId) }
    // A saved id can name a device that is gone: fall back to the first one.
    val device = devices.firstOrNull { it.deviceId == selectedId.value } ?: devices.first()
    // Both branches pass the same onSelect, so a pick from the pane or from the content updates
    // one saved id. Example: if the saved id names a removed device, device resolves to the first
    // entry and the pane highlights it, while the saved id keeps the old value until the next
    // pick.
    if (layout == WidthClass.Expanded) {
        Row(Modifier.fillMaxSize(), verticalAlignment = Alignment.Top) {
            DevicePane(
                devices = devices,
                selectedId = device.deviceId,
                onSelect = { selectedId.value = it },
                onPair = onAdd,
                modifier = Modifier.width(320.dp),
            )
            // Separates the fixed 320dp pane from the content, which takes the remaining width
            // through weight(1f).
            VerticalDivider(color = MaterialTheme.colorScheme.outlineVariant)
            // Apart from the modifier, compact is the only argument that differs from the narrow
            // branch below.
            HomeContent(
                repo, devices, device, fingerprint, transfers,
                compact = false,
                onSelect = { selectedId.value = it },
                onAdd, onOpen, onAbout,
                modifier = Modifier.weight(1f),
            )
        }
    } else {
        HomeContent(
            repo, devices, device, fingerprint, transfers,
            compact = true,
            onSelect = { selectedId.value = it },
            onAdd, onOpen, onAbout,
            modifier = Modifier.fillMaxSize(),
        )
    }
}

/** Tiles, device hero, dialogs and footer, scoped to [device]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun HomeContent(
    repo: BridgeRepository,
    devices: List<Device>,
    device: Device,
    fingerprint: String,
    transfers: List<TransferUi>,
    compact: Boolean,
    onSelect: (String) -> Unit,
    onAdd: () -> Unit,
    onOpen: (String, Device) -> Unit,
    onAbout: () -> Unit,
    modifier: Modifier,
) {
    // Captured for PrintLauncher, which needs a Context to plan and print the picked document.
    val context = LocalContext.current
    // Kind of text the send dialog is for; null while it is closed.
    var sendKind by remember { mutableStateOf<String?>(null) }
    // These dialog flags use remember rather than rememberSaveable, so an open dialog closes if
    // the activity is recreated.
    var showFindDevice by remember { mutableStateOf(false) }
    // The rename and remove flags are state holders, so the hero's menu in the list can open the
    // dialogs below.
    val renaming = remember { mutableStateOf(false) }
    val forgetOpen = remember { mutableStateOf(false) }

    // rememberLauncherForActivityResult keeps the latest callback, so the picked items go to the
    // device selected when the result arrives. A cancelled pick delivers an empty list to
    // TransferLauncher.send.
    val pickMedia = rememberLauncherForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(),
    ) { uris ->
        TransferLauncher.send(repo, device, uris)
    }
    val pickFiles = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenMultipleDocuments(),
    ) { uris ->
        TransferLauncher.send(repo, device, uris)
    }
    // Print pick: plan the document first, the dialog confirms before printing.
    val printTargetState = remember { mutableStateOf<Pair<String, PrintPlan>?>(null) }
    // The delegate and PrintLauncher.plan share printTargetState, so a plan stored there and a
    // clear from the dialog update the same holder.
    var printTarget by printTargetState
    // OpenDocument yields null when the pick is cancelled, so nothing is planned. A failed plan
    // only toasts print_plan_fail. Otherwise the staged path and its plan are stored and the print
    // dialog below opens.
    val pickDoc = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocument(),
    ) { uri ->
        if (uri != null) PrintLauncher.plan(repo, context, device, uri, printTargetState)
    }

    // The same "CONNECTED" test as in DeviceHero; it gates the send and PC tiles below.
    val online = device.state == "CONNECTED"
    // The mapped flow is remembered so it is not rebuilt and resubscribed on every recomposition.
    // It starts as true so send tiles are not disabled before the first state arrives, and
    // distinctUntilChanged limits updates to flips of ready (the engine is running).
    val serviceUp by remember { repo.state.map { it.ready }.distinctUntilChanged() }
        .collectAsStateWithLifecycle(true)
    // Called without an initial value, which compiles only for a StateFlow. The State holder is
    // passed on unread, so its reads happen inside the scaffold.
    val queue = repo.queue.items.collectAsStateWithLifecycle()
    // The phone's own network: the queue card says when queued items wait for it.
    val phoneOnline = remember { repo.state.map { it.online }.distinctUntilChanged() }
        .collectAsStateWithLifecycle(true)
    // The scroll behaviour remembers its own app bar state; it is handed to the scaffold, which
    // connects it to the bar and the scrolling content.
    val scrollBehavior = TopAppBarDefaults.exitUntilCollapsedScrollBehavior()

    // Tile lists are rebuilt on each composition, so their lambdas always act on the currently
    // selected device. Enable rules per group: send tiles need the device connected and the
    // service running, PC tiles need only the connection, and the remaining tiles are always
    // enabled.
    val sendEnabled = online && serviceUp
    // Example: with online true but serviceUp false, sendEnabled is false and all six send tiles
    // are disabled, while the PC tiles stay enabled.
    val sendTiles = listOf(
        Tile(Icons.Filled.Photo, stringResource(R.string.send_photos), sendEnabled) {
            // ImageAndVideo lets the picker return photos and videos in one multiple selection.
            pickMedia.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageAndVideo))
        },
        Tile(Icons.Filled.Description, stringResource(R.string.send_files), sendEnabled) { pickFiles.launch(arrayOf("*/*")) },
        Tile(Icons.Filled.ContentPaste, stringResource(R.string.send_clipboard), sendEnabled) { sendKind = "clip" },
        Tile(Icons.Filled.Link, stringResource(R.string.send_link), sendEnabled) { sendKind = "link" },
        Tile(Icons.Filled.Inbox, stringResource(R.string.to_drop), sendEnabled) { sendKind = "drop" },
        Tile(Icons.Filled.Print, stringResource(R.string.print_on_device), sendEnabled) {
            // Only PDFs are offered. The picked uri goes to PrintLauncher.plan through pickDoc's
            // callback, not straight to printing.
            pickDoc.launch(arrayOf("application/pdf"))
        },
    )
    // Each key passed to onOpen picks a screen and carries the current device. The lock and find
    // tiles act here instead of navigating.
    val pcTiles = listOf(
        Tile(Icons.Filled.TouchApp, stringResource(R.string.touchpad), online) { onOpen("touchpad", device) },
        Tile(Icons.Filled.FolderOpen, stringResource(R.string.pc_files), online) { onOpen("files", device) },
        Tile(Icons.Filled.NotificationsActive, stringResource(R.string.notif_short), online) { onOpen("notifications", device) },
        // lockPc toasts the PC's answer (locked, or why not) once it arrives.
        Tile(Icons.Filled.Lock, stringResource(R.string.lock_pc), online) { repo.lockPc(device) },
        Tile(Icons.Filled.TravelExplore, stringResource(R.string.find_short), online) { showFindDevice = true },
        Tile(Icons.Filled.Search, stringResource(R.string.search_short), online) { onOpen("search", device) },
    )
    val moreTiles = listOf(
        Tile(Icons.Filled.DocumentScanner, stringResource(R.string.scan_doc_short)) { onOpen("scan", device) },
        Tile(Icons.Filled.Backup, stringResource(R.string.backup_short)) { onOpen("backup", device) },
        Tile(Icons.Filled.ShortText, stringResource(R.string.snippets_short)) { onOpen("snippets", device) },
        Tile(Icons.Filled.Inbox, stringResource(R.string.mydrop_short)) { onOpen("mydrop", device) },
        Tile(Icons.Filled.Sync, stringResource(R.string.sync_short)) { onOpen("sync", device) },
        Tile(Icons.Filled.WorkspacePremium, stringResource(R.string.certs_short)) { onOpen("certs", device) },
        Tile(Icons.Filled.PhonelinkRing, stringResource(R.string.findphone_short)) { onOpen("findphone", device) },
        Tile(Icons.Filled.WifiTethering, stringResource(R.string.hotspot_short)) { onOpen("hotspot", device) },
        Tile(Icons.Filled.BatteryChargingFull, stringResource(R.string.rel_short)) { onOpen("reliability", device) },
    )

    // The list callback adapts a Device to its id for onSelect. The action callback turns the
    // "retry" key into repo.reconnectNow() and forwards every other key to onOpen with the device
    // it came from.
    ReadableWidth(modifier) {
        // "retry" from the list (the offline hint) dials the PCs again; every other key opens that screen.
        HomeContentScaffold(
            scrollBehavior, compact, onAdd, onAbout, devices, device,
            { onSelect(it.deviceId) },
            { d, key -> if (key == "retry") repo.reconnectNow() else onOpen(key, d) },
            online, sendTiles, queue, repo, phoneOnline, transfers, pcTiles, moreTiles, fingerprint,
            renaming, forgetOpen,
        )
    }

    if (showFindDevice) {
        // The trailing lambda clears the flag, so the dialog leaves composition on the next pass.
        FindDeviceDialog(repo, device) { showFindDevice = false }
    }

    // The draft state is remembered inside this if-block, so it is discarded when the dialog
    // closes.
    if (renaming.value) {
        // The draft lives only while the dialog is open, so each opening starts from the current
        // name. OK stays disabled until the trimmed draft is non-empty, and the toast shows the
        // trimmed name once the engine took it.
        val draftState = remember { mutableStateOf(device.name) }
        var draft by draftState
        // Resolved on every recomposition with the current trimmed draft. For example, a draft of
        // "  Desk PC " gives the renamed message with "Desk PC".
        val renamed = stringResource(R.string.renamed, draft.trim())
        // renameDeviceAction receives the state holder rather than the text, so it reads the draft
        // at click time. The field's onValueChange keeps only the first 64 UTF-16 characters, so a
        // pasted 70-character name becomes its first 64.
        AlertDialog(
            onDismissRequest = { renaming.value = false },
            confirmButton = {
                TextButton(
                    enabled = draft.trim().isNotEmpty(),
                    onClick = renameDeviceAction(repo, renaming, device, renamed, draftState),
                ) { Text(stringResource(R.string.ok)) }
            },
            dismissButton = {
                TextButton(onClick = { renaming.value = false }) { Text(stringResource(R.string.cancel)) }
            },
            icon = { HomeScreenContent.renameDialogIcon() },
            title = { HomeScreenContent.renameTitle() },
            text = {
                OutlinedTextField(
                    value = draft,
                    onValueChange = { draft = it.take(64) },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
            },
        )
    }

    if (forgetOpen.value) {
        // Confirming closes the dialog before calling repo.forget. If the removed device was
        // selected, Home falls back to the first device once the caller passes the shorter roster.
        AlertDialog(
            onDismissRequest = { forgetOpen.value = false },
            confirmButton = {
                TextButton(onClick = {
                    forgetOpen.value = false
                    repo.forget(device.deviceId)
                }) { HomeScreenContent.removeLabel() }
            },
            dismissButton = {
                TextButton(onClick = { forgetOpen.value = false }) { Text(stringResource(R.string.cancel)) }
            },
            icon = { HomeScreenContent.removeIcon() },
            title = { Text(stringResource(R.string.forget_h)) },
            text = { Text(device.name) },
        )
    }

    // substringAfterLast with the path as its fallback keeps the text after the last slash, or the
    // whole string if there is none. For example, "/cache/print/report.pdf" becomes "report.pdf",
    // and "report.pdf" stays "report.pdf".
    printTarget?.let { (path, plan) ->
        val fileName = path.substringAfterLast('/', path)
        PrintDialog(
            fileName,
            plan,
            { options ->
                printTarget = null
                // printTarget is cleared first, so the dialog is gone on the next composition
                // while printing runs with the chosen options.
                PrintLauncher.print(repo, context, device, path, options)
            },
            { printTarget = null },
        )
    }

    // The draft is keyed on kind and lives inside this block, so each opening starts empty. Kinds
    // other than "link" and "drop" fall back to the clipboard icon and title, and only a link is
    // single-line. sendText toasts "sent" once the PC has it.
    sendKind?.let { kind ->
        val textState = remember(kind) { mutableStateOf("") }
        // The local is a read-only view; SendTextField writes through textState, which
        // remember(kind) discards when the dialog closes.
        val text by textState
        // OK is enabled only for non-blank text, but the text is sent as typed, without trimming.
        AlertDialog(
            onDismissRequest = { sendKind = null },
            confirmButton = {
                TextButton(
                    enabled = text.isNotBlank(),
                    onClick = {
                        repo.sendText(device, kind, text)
                        sendKind = null
                    },
                ) { Text(stringResource(R.string.ok)) }
            },
            dismissButton = {
                TextButton(onClick = { sendKind = null }) { Text(stringResource(R.string.cancel)) }
            },
            icon = {
                Icon(
                    when (kind) {
                        "link" -> Icons.Filled.Link
                        "drop" -> Icons.Filled.Inbox
                        else -> Icons.Filled.ContentPaste
                    },
                    null,
                )
            },
            title = {
                Text(
                    stringResource(
                        when (kind) {
                            "link" -> R.string.send_link
                            "drop" -> R.string.to_drop
                            else -> R.string.send_clipboard
                        },
                    ),
                )
            },
            text = { SendTextField(kind, textState) },
        )
    }
}

@Composable
internal fun OfflineHint(
    text: String,
    onAction: () -> Unit,
) {
    // Reads the app's bridge colours once for the warning container and its content colour.
    val bridgeColors = bridge
    Card(
        shape = MaterialTheme.shapes.large,
        colors = CardDefaults.cardColors(
            containerColor = bridgeColors.warningContainer,
            contentColor = bridgeColors.onWarningContainer,
        ),
    ) {
        Column(Modifier.padding(Space.lg)) {
            Text(text, style = MaterialTheme.typography.titleSmall)
            Spacer(Modifier.height(Space.xs))
            Text(stringResource(R.string.device_offline_sub), style = MaterialTheme.typography.bodySmall)
            // The button is labelled add_device, but it runs whatever onAction the caller passes.
            TextButton(onClick = onAction) { Text(stringResource(R.string.add_device)) }
        }
    }
}

@Composable
internal fun TransfersSummary(transfers: List<TransferUi>) {
    // Only transfers whose status is exactly "active" count. With none active, the function
    // returns before emitting anything, so no empty line is drawn.
    val active = transfers.filter { it.status == "active" }
    if (active.isEmpty()) return
    // Totals are summed across all active transfers. For example, 10 of 100 bytes at 5 B/s plus 30
    // of 100 bytes at 15 B/s give 40 of 200 bytes at 20 B/s for TransferFormat.etaSeconds.
    val bytesDone = active.sumOf { it.done }
    val bytesTotal = active.sumOf { it.total }
    val speed = active.sumOf { it.bps }
    val eta = TransferFormat.etaSeconds(bytesDone, bytesTotal, speed)
    // When etaSeconds returns null, etaText is null too, and listOfNotNull below drops it, leaving
    // only the active count.
    val etaText = eta?.let { stringResource(R.string.transfer_eta, TransferFormat.duration(it.toLong())) }
    // The parts are joined with " · ", for example the active-count text, then " · ", then the ETA
    // text.
    Text(
        listOfNotNull(
            stringResource(R.string.transfers_active, active.size),
            etaText,
        ).joinToString(" · "),
        style = MaterialTheme.typography.labelMedium,
        color = MaterialTheme.colorScheme.primary,
    )
}
