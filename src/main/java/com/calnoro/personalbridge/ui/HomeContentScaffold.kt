/*
 * Builds the home screen from a Material 3 Scaffold, with the top bar above and HomeContentBody
 * filling the content slot. Apart from scroll and the top bar's callbacks, every parameter goes to
 * the body unchanged, including the State and MutableState holders, which are passed along without
 * being read here. onAbout and showSwitcher go to both the top bar and the body. One scroll
 * behavior object links the two halves: the top bar is given it, and its nested scroll connection
 * sits on the Scaffold.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll

import com.calnoro.personalbridge.bridge.BridgeRepository
import com.calnoro.personalbridge.bridge.QueuedSend
import com.calnoro.personalbridge.bridge.TransferUi

import uniffi.pdb_ffi.Device

/**
 * Home page scaffold: a top bar that collapses with the list's scroll, and the device content
 * below it. Window insets are left to the enclosing layout.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun BoxScope.HomeContentScaffold(
    scroll: TopAppBarScrollBehavior,
    showSwitcher: Boolean,
    onAdd: () -> Unit,
    onAbout: () -> Unit,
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
    renaming: MutableState<Boolean>,
    confirmRemove: MutableState<Boolean>,
) {
    // Because the connection is on the Scaffold, an ancestor of the body's scrolling content,
    // scroll events from the list reach the top bar and collapse or expand it. With zero content
    // insets, the pad the body receives covers only the top bar and no system bars.
    Scaffold(
        modifier = Modifier.nestedScroll(scroll.nestedScrollConnection),
        topBar = { HomeTopBar(scroll, showSwitcher, onAdd, onAbout) },
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { pad ->
        HomeContentBody(
            pad = pad,
            showSwitcher = showSwitcher,
            devices = devices,
            device = device,
            onSelect = onSelect,
            onOpen = onOpen,
            online = online,
            send = send,
            queued = queued,
            repo = repo,
            phoneOnline = phoneOnline,
            transfers = transfers,
            control = control,
            tools = tools,
            fingerprint = fingerprint,
            onAbout = onAbout,
            renaming = renaming,
            confirmRemove = confirmRemove,
        )
    }
}
