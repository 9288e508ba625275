package com.calnoro.personalbridge.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import com.calnoro.personalbridge.bridge.BridgeRepository
import com.calnoro.personalbridge.bridge.TransferUi
import uniffi.pdb_ffi.Device

// STAND-IN, to be deleted when HomeScreen.kt is merged: Home and TransfersShareAction with the
// first-commit signatures, so the shell compiles while the Home screen is finished elsewhere.

/** Stand-in for HomeScreen.kt's Home: lists the paired devices' names. */
@Suppress("UNUSED_PARAMETER")
@Composable
internal fun Home(
    repo: BridgeRepository,
    devices: List<Device>,
    fingerprint: String,
    transfers: List<TransferUi>,
    layout: WidthClass,
    onAdd: () -> Unit,
    onOpen: (String, Device) -> Unit,
    onAbout: () -> Unit,
) {
    Column(Modifier.padding(Space.lg)) {
        devices.forEach { Text(it.name) }
    }
}

/** Stand-in for the transfers header's share action (StepsPageContent kind 1); shows nothing. */
@Suppress("UNUSED_PARAMETER")
@Composable
internal fun TransfersShareAction(steps: List<Pair<ImageVector, Int>>) {
}
