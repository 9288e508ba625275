package com.calnoro.personalbridge.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.LargeTopAppBar
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository
import com.calnoro.personalbridge.bridge.QueuedSend
import com.calnoro.personalbridge.bridge.TransferUi

import uniffi.pdb_ffi.Device

// The home screen's slots: the large top app bar, the scaffold body, the send text field and the
// print dialog's printer row (compiled form of the bar and the printer row: HomeContentSlot in
// src/unbuilt).

/**
 * Large top app bar of the home screen. Here scroll is the behaviour handed to the bar, and onAdd
 * and onAbout are the two action callbacks.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun HomeTopBar(scroll: TopAppBarScrollBehavior, showSwitcher: Boolean, onAdd: () -> Unit, onAbout: () -> Unit) {
    LargeTopAppBar(
        title = { HomeScreenContent.myDevicesTitle() },
        actions = homeTopBarActions(onAdd, onAbout, showSwitcher),
        scrollBehavior = scroll,
    )
}

// Top app bar actions of the home screen; the add button is shown only when showAdd is set.
internal fun homeTopBarActions(
  onAdd: () -> Unit,
  onAbout: () -> Unit,
  showAdd: Boolean,
): @Composable RowScope.() -> Unit = {
  if (showAdd) {
    // When showAdd is false, only the about button is emitted, so the row shrinks to one
    // action. The icons are the home screen's add-device and about icons (HomeScreenContent 22
    // and 23), which carry their content descriptions.
    IconButton(onClick = onAdd) {
      HomeScreenContent.addDeviceIcon()
    }
  }
  IconButton(onClick = onAbout) {
    HomeScreenContent.aboutIcon()
  }
}

/** Scaffold body of the home page: a padded, width-aware list of the device sections. */
@Composable
internal fun HomeContentBody(
    pad: PaddingValues,
    showSwitcher: Boolean,
    devices: List<Device>,
    device: Device,
    onSelect: (Device) -> Unit,
    onOpen: (Device, String) -> Unit,
    online: Boolean,
    send: List<Tile>,
    queued: State<List<QueuedSend>>,
    repo: BridgeRepository,
    phoneOnline: State<Boolean>,
    transfers: List<TransferUi>,
    control: List<Tile>,
    tools: List<Tile>,
    fingerprint: String,
    onAbout: () -> Unit,
    renaming: MutableState<Boolean>,
    confirmRemove: MutableState<Boolean>,
) {
    // Padding is applied before the constraints are measured, so maxWidth is the width left after
    // the scaffold padding. For example, 500dp gives 3.9 and so 3 columns, 900dp gives 7 and is
    // capped at 6, and 300dp gives 2 and is raised to 3.
    BoxWithConstraints(Modifier.fillMaxSize().padding(pad)) {
        // One column per 128dp of available width, kept between 3 and 6.
        val cols = (maxWidth.value / 128).toInt().coerceIn(3, 6)
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = Space.gutter, end = Space.gutter, bottom = Space.xxxl),
            verticalArrangement = Arrangement.spacedBy(Space.md),
        ) {
            // The arguments are positional, and several share a type, such as the
            // MutableState<Boolean> flags and the List<Tile> groups. Reordering them still compiles
            // but wires the wrong values, so the order must follow the homeSections parameter
            // list.
            homeSections(
                cols, renaming, confirmRemove, queued, phoneOnline, repo, fingerprint, devices,
                transfers, send, control, tools, onAbout, onSelect, onOpen, device, showSwitcher, online,
            )
        }
    }
}

/**
 * Kind strings match those in sendToDevice: "link" and "clip" get their own hints, and any other
 * kind shares the text hint.
 */
@Composable
internal fun SendTextField(
    kind: String,
    textState: MutableState<String>,
) {
    // Every edit is written straight into textState, so the caller holds the text.
    OutlinedTextField(
        value = textState.value,
        onValueChange = { textState.value = it },
        modifier = Modifier.fillMaxWidth(),
        placeholder = {
            Text(
                stringResource(
                    when (kind) {
                        "link" -> R.string.link_hint
                        "clip" -> R.string.clipboard_hint
                        else -> R.string.text_hint
                    },
                ),
            )
        },
        // Links are entered on one line; other kinds get a taller field.
        singleLine = kind == "link",
        minLines = if (kind == "link") 1 else 3,
    )
}

/**
 * One selectable printer row of the print dialog: the radio button, the printer's label and a
 * status line. Only the radio button selects the printer.
 */
@Composable
internal fun PrinterRow(ui: PrinterUi, selected: Boolean, onSelect: () -> Unit, plan: PrintPlan) {
    Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        RadioButton(selected = selected, onClick = onSelect)
        // Label column: printer name and a status line
        Column(Modifier.weight(1f)) {
            // The printer label is shown in SemiBold and limited to one line.
            Text(ui.label, fontWeight = FontWeight.SemiBold, maxLines = 1)
            val statusText = stringResource(if (ui.online) R.string.print_ready else R.string.print_offline)
            // color is a nullable Boolean. true adds the colour text, false the mono text, and
            // null adds no colour text.
            val colourText = when (ui.color) {
                true -> stringResource(R.string.print_colour)
                false -> stringResource(R.string.print_mono)
                null -> null
            }
            // Both false and null give no duplex text.
            val duplexText = if (ui.duplex == true) stringResource(R.string.print_duplex) else null
            // The match uses ui.name, while the first line shows ui.label.
            val recommendedText = if (ui.name == plan.recommendedPrinter) stringResource(R.string.print_recommended) else null
            // Null entries are dropped before joining. For example, status, null, duplex, null
            // gives "status · duplex". With no optional parts, the line is just the status text.
            Text(
                listOfNotNull(statusText, colourText, duplexText, recommendedText).joinToString(" \u00b7 "),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp,
            )
        }
    }
}
