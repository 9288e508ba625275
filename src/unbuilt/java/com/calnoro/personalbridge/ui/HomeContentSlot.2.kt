package com.calnoro.personalbridge.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import com.calnoro.personalbridge.bridge.BridgeRepository
import com.calnoro.personalbridge.bridge.TransferUi

import uniffi.pdb_ffi.Device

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
    send: List<Any>,
    queued: MutableState<Boolean>,
    repo: BridgeRepository,
    phoneOnline: MutableState<Boolean>,
    transfers: List<TransferUi>,
    control: List<Any>,
    tools: List<Any>,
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
            // MutableState<Boolean> flags and the List<Any> groups. Reordering them still compiles
            // but wires the wrong values, so the order must follow the homeSections parameter
            // list.
            homeSections(
                cols, renaming, confirmRemove, queued, phoneOnline, repo, fingerprint, devices,
                transfers, send, control, tools, onAbout, onSelect, onOpen, device, showSwitcher, online,
            )
        }
    }
}
