package com.calnoro.personalbridge.ui

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.WifiOff
import androidx.compose.material3.Card
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository
import com.calnoro.personalbridge.bridge.QueuedSend
import com.calnoro.personalbridge.bridge.TransferUi

import uniffi.pdb_ffi.Device

// Source form of the home screen's lazy column items (compiled form: HomeItemsBuilder and
// SectionItem in src/unbuilt).

/**
 * Items are added in on-screen order. Each uses a fixed string key that must stay unique in the
 * list. online is the selected device's connection; it decides the offline hint's content, not
 * whether that item exists.
 */
internal fun LazyListScope.homeSections(
    columns: Int,
    renaming: MutableState<Boolean>,
    confirmRemove: MutableState<Boolean>,
    queue: State<List<QueuedSend>>,
    phoneOnline: State<Boolean>,
    repository: BridgeRepository,
    footerText: String,
    devices: List<Device>,
    transfers: List<TransferUi>,
    sendTiles: List<Tile>,
    advancedTiles: List<Tile>,
    toolTiles: List<Tile>,
    onFooterAction: () -> Unit,
    onSelectDevice: (Device) -> Unit,
    onDeviceAction: (Device, String) -> Unit,
    device: Device,
    showSwitcher: Boolean,
    online: Boolean,
) {
    // Device switcher, only when there is more than one device to pick from. Expanded width
    // selects through the side pane instead.
    if (showSwitcher && devices.size > 1) {
        item("switcher") {
            Row(
                Modifier.horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(Space.xs),
            ) {
                devices.forEach { other ->
                    FilterChip(
                        selected = other.deviceId == device.deviceId,
                        onClick = { onSelectDevice(other) },
                        label = { Text(other.name) },
                    )
                }
            }
        }
    }
    // Argument order is rename, permissions, then remove; rename and remove only open their
    // dialogs.
    item("hero") {
        DeviceHero(
            device,
            { renaming.value = true },
            { onDeviceAction(device, "permissions") },
            { confirmRemove.value = true },
        )
    }

    // This item is always added. The online flag is passed into its content rather than deciding
    // whether the item exists. Retry reconnects; the link below it opens the Hotspot screen.
    item("offline") {
        if (!online) {
            Column {
                OfflineHint(device.name, { onDeviceAction(device, "retry") }, MaterialTheme.colorScheme)
                TextButton(onClick = { onDeviceAction(device, "hotspot") }) { HomeScreenContent(0, bridge)(this) }
            }
        }
    }

    // ---- Send ----
    item("send") { SectionItem(sendTiles, columns, 0) }

    // Local send queue, shown only while it holds entries
    if (queue.value.isNotEmpty()) {
        item("queue") {
            QueueSection(repository, queue.value, phoneOnline.value) { repository.nameOf(it) }
        }
    }

    // ---- Transfers: header plus one row per transfer ----
    if (transfers.isNotEmpty()) {
        item("transfers-h") {
            // The header's trailing part is the active count and ETA line.
            SectionHeader(stringResource(R.string.section_transfers)) { TransfersSummary(transfers) }
        }
        // Each transfer row is keyed "t-" plus its id, so rows keep their identity as the list
        // changes.
        items(transfers, key = { "t-" + it.id }) { TransferItem(it, devices) }
    }

    // ---- Advanced ----
    // The Advanced section uses the key "control" and SectionItem classId 2, which shows the extra
    // hint line.
    item("control") { SectionItem(advancedTiles, columns, 2) }

    // ---- Tools ----
    item("tools") { SectionItem(toolTiles, columns, 1) }

    item("footer") { Footer(footerText, onFooterAction) }
}

/** A tile section: 0 = Send, 1 = Tools, otherwise Advanced (with a hint line). */
@Composable
private fun SectionItem(tiles: List<Tile>, columns: Int, classId: Int) {
    // 0 shows Send and 1 shows Tools. Every other value, including 2, falls through to Advanced.
    Column {
        SectionHeader(
            stringResource(
                when (classId) {
                    0 -> R.string.section_send
                    1 -> R.string.tools
                    else -> R.string.advanced
                },
            ),
        )
        TileGrid(tiles, columns)
        // Only the Advanced section adds a hint line below its tile grid, in bodySmall and the
        // onSurfaceVariant colour.
        if (classId != 0 && classId != 1) {
            Text(
                stringResource(R.string.advanced_hint),
                modifier = Modifier.padding(top = Space.sm),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

/**
 * "<PC> is offline. Make sure the PC app is running." with a Retry button at the end. The colours
 * are the Material scheme's, as BridgeColors has no primary.
 */
@Composable
private fun OfflineHint(deviceName: String, onRetry: () -> Unit, colors: ColorScheme) {
    Card {
        Column(Modifier.padding(Space.lg, Space.lg, Space.lg, Space.xs)) {
            Row {
                Icon(Icons.Default.WifiOff, null)
                Spacer(Modifier.width(Space.md))
                Text(
                    stringResource(R.string.device_offline_hint, deviceName),
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            // Aligns only the retry button to the end edge, below the icon and message row.
            TextButton(onClick = onRetry, modifier = Modifier.align(Alignment.End)) {
                Text(stringResource(R.string.retry), color = colors.primary)
            }
        }
    }
}

/**
 * One transfer row of the home list. The peer's display name is looked up among the known
 * devices (null when the peer is not known), and the row animates when items move.
 */
@Composable
internal fun LazyItemScope.TransferItem(
    transfer: TransferUi,
    devices: List<Device>,
) {
    // The first device with a matching id supplies the name, so a duplicated id shows the earlier
    // entry's name.
    val peerName = devices.firstOrNull { it.deviceId == transfer.peer }?.name
    // animateItem only animates moves when the enclosing list gives each item a stable key.
    TransferCard(transfer, peerName, Modifier.animateItem())
}
