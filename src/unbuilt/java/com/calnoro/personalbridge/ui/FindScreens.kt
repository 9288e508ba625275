package com.calnoro.personalbridge.ui

import android.content.Context
import android.location.LocationManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.location.LocationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository
import com.calnoro.personalbridge.bridge.FindMyPhone
import com.google.android.gms.internal.mlkit_vision_common.zzlr
import org.json.JSONObject
import uniffi.pdb_ffi.BridgeNode
import uniffi.pdb_ffi.Device

@Composable
fun DevicePermissionsScreen(repository: BridgeRepository, device: Device, onBack: () -> Unit) {
    Column(Modifier.fillMaxSize()) {
        zzlr.Bar(stringResource(R.string.permissions_title, device.name), onBack)
        LazyColumn(
            Modifier.fillMaxSize().padding(horizontal = 16.dp),
            contentPadding = PaddingValues(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            permissionItems(device, repository)
        }
    }
}

@Composable
fun FindMyPhoneScreen(repository: BridgeRepository, onBack: () -> Unit) {
    val context = LocalContext.current
    val ui by repository.state.collectAsStateWithLifecycle()
    val scope = rememberCoroutineScope()

    // These starting values are computed once, when the screen is first composed. After that, the
    // resume handler keeps them current.
    var hasLocation by remember { mutableStateOf(FindMyPhone.hasLocationPermission(context)) }
    var locationEnabled by remember {
        mutableStateOf(
            LocationManagerCompat.isLocationEnabled(context.getSystemService(LocationManager::class.java)),
        )
    }
    var canFullScreen by remember { mutableStateOf(FindMyPhone.canUseFullScreen(context)) }
    var pendingScan by remember { mutableStateOf(false) }
    // Permission, location and full-screen settings can be changed outside the app while it is in
    // the background, so all three are re-read on every resume.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        hasLocation = FindMyPhone.hasLocationPermission(context)
        locationEnabled =
            LocationManagerCompat.isLocationEnabled(context.getSystemService(LocationManager::class.java))
        canFullScreen = FindMyPhone.canUseFullScreen(context)
    }
    val locationLauncher =
        rememberLauncherForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
        ) { _ ->
            hasLocation = FindMyPhone.hasLocationPermission(context)
            // After a denial, a scan waiting on the permission is dropped rather than left
            // pending.
            if (!hasLocation) pendingScan = false
        }

    // Only unblocked computers are listed.
    val computers = ui.devices.filter { it.isComputer && !it.blocked }

    Column(Modifier.fillMaxSize()) {
        zzlr.Bar(stringResource(R.string.findphone_title), onBack)
        LazyColumn(
            Modifier.fillMaxSize().padding(horizontal = 16.dp),
            contentPadding = PaddingValues(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            scanScreenItems(computers, context, repository, hasLocation, locationEnabled, locationLauncher, pendingScan, canFullScreen, scope)
        }
    }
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
        grantSwitchContent(context, repository, device, grantKey, state, title, summary)
    }
}

@Composable
fun StatusCard(
    icon: ImageVector,
    title: String,
    enabled: Boolean,
    detail: String,
    content: @Composable () -> Unit,
) {
    Card(shape = MaterialTheme.shapes.large) { statusCardBody(detail, content, icon, title, enabled) }
}
