package com.calnoro.personalbridge.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository
import com.calnoro.personalbridge.bridge.DeviceGrants
import uniffi.pdb_ffi.Device

@Composable
fun DevicePermissionsScreen(repository: BridgeRepository, device: Device, onBack: () -> Unit) {
    Column(Modifier.fillMaxSize()) {
        Bar(stringResource(R.string.permissions_title, device.name), onBack)
        LazyColumn(
            Modifier.fillMaxSize().padding(horizontal = 16.dp),
            contentPadding = PaddingValues(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            permissionItems(device, repository)
        }
    }
}

/** What the screen says first, then one switch per capability a PC can use on this phone. */
internal fun LazyListScope.permissionItems(device: Device, repository: BridgeRepository) {
    PermissionListOrSend(device, repository).invoke(this)
}

/** The permissions line, and the offline hint while [device] is not connected. */
@Composable
internal fun OfflineHintItem(device: Device) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text(stringResource(R.string.permissions_body, device.name), color = MaterialTheme.colorScheme.onSurfaceVariant)
        // The switches still work offline: the engine keeps the grant for the next connection.
        if (!device.online()) InfoCard(stringResource(R.string.device_offline_hint, device.name), Icons.Filled.CloudOff)
    }
}

@Composable
internal fun LazyItemScope.GrantRow(permission: String, repository: BridgeRepository, device: Device) {
    DevicePaneItemContent(listOf(permission), repository, device, 1)(this, 0)
}

@Composable
fun GrantSwitch(
    repository: BridgeRepository,
    device: Device,
    grantKey: String,
    title: String,
    summary: String,
) {
    val context = LocalContext.current
    val deviceId = device.deviceId
    // The device's own answer wins; otherwise fall back to the locally stored grant.
    val state = remember(grantKey, deviceId) {
        // A grant sent by the device counts as on only when its value is exactly "allow". Any
        // other value counts as off. The stored flag is read only when the device sent nothing for
        // this key, and it defaults to off. For example, device "abc" and key "location" read the
        // flag "abc:location".
        val effective = device.grants[grantKey]?.let { it == "allow" }
            ?: context.getSharedPreferences("device_grants", Context.MODE_PRIVATE)
                .getBoolean(device.deviceId + ":" + grantKey, false)
        mutableStateOf(effective)
    }
    Card(shape = MaterialTheme.shapes.large) {
        GrantSwitchContent(context, repository, device, grantKey, state, title, summary)
    }
}

/** Title, summary and the switch that stores the grant in the engine. */
@Composable
private fun GrantSwitchContent(
    context: Context,
    repository: BridgeRepository,
    device: Device,
    key: String,
    state: MutableState<Boolean>,
    title: String,
    summary: String,
) {
    Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(title, fontWeight = FontWeight.SemiBold)
            Text(summary, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
        }
        Spacer(Modifier.width(12.dp))
        Switch(
            checked = state.value,
            onCheckedChange = { enabled ->
                try {
                    // The switch state changes only after the grant is stored. If set throws, the
                    // switch keeps its old value and the reason is shown as a toast.
                    DeviceGrants.set(context, repository, device.deviceId, key, enabled)
                    state.value = enabled
                } catch (th: Throwable) {
                    repository.toast(reason(th))
                }
            },
        )
    }
}
