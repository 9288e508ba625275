package com.calnoro.personalbridge.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import com.calnoro.personalbridge.R
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

/**
 * A local-only Wi-Fi hotspot on this phone, for a PC that shares no Wi-Fi with it: the nearby
 * devices permission first, then start, and once it runs its name and password as text and as a
 * Wi-Fi QR code. The hotspot stops when the screen goes away.
 */
@Composable
fun HotspotScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    // PermissionAndBackupCallback writes these untyped: granted/denied (1, 2), status/error text (3).
    val granted = remember { mutableStateOf<Any?>(hasHotspotPermission(context)) }
    val denied = remember { mutableStateOf<Any?>(false) }
    val status = remember { mutableStateOf<Any?>("idle") }
    val error = remember { mutableStateOf<Any?>(null) }
    val info = remember { mutableStateOf<HotspotInfo?>(null) }
    val hotspot = remember { LocalHotspot(context) }
    DisposableEffect(hotspot) { onDispose { hotspot.close() } }
    // The permission can be granted in the settings while the app is away.
    LifecycleResumeEffect(Unit) { PermissionAndBackupCallback(context, granted, denied, 2)(this) as LifecyclePauseOrDisposeEffectResult }
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        PermissionAndBackupCallback(context, granted, denied, 1)(it)
    }

    Column(Modifier.fillMaxSize()) {
        Bar(stringResource(R.string.hotspot_short), onBack)
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = Space.lg),
            verticalArrangement = Arrangement.spacedBy(Space.md),
        ) {
            Text(stringResource(R.string.hotspot_body), color = MaterialTheme.colorScheme.onSurfaceVariant)
            if (granted.value != true) {
                // Ask for the permission; once refused, Android only lets the settings grant it.
                Row(horizontalArrangement = Arrangement.spacedBy(Space.sm)) {
                    Button(onClick = LaunchRequestAction(launcher, 4)) { Text(stringResource(R.string.grant)) }
                    if (denied.value == true) {
                        OutlinedButton(onClick = LinkOrSettingsAction(context, 7)) { Text(stringResource(R.string.open_settings)) }
                    }
                }
            } else {
                when (status.value) {
                    "starting" -> CircularProgressIndicator()
                    "on" -> info.value?.let { current ->
                        Card(shape = MaterialTheme.shapes.large) { HotspotDetails(current) }
                        OutlinedButton(onClick = {
                            hotspot.close()
                            info.value = null
                            status.value = "idle"
                        }) { Text(stringResource(R.string.stop)) }
                    }
                    else -> Button(onClick = {
                        status.value = "starting"
                        error.value = null
                        hotspot.start(
                            onStarted = {
                                info.value = it
                                status.value = "on"
                            },
                            onFailed = { code -> PermissionAndBackupCallback(context, status, error, 3)(code) },
                        )
                    }) { Text(stringResource(R.string.hotspot_start)) }
                }
            }
            (error.value as String?)?.let { ErrorCard(it) }
            Spacer(Modifier.height(Space.lg))
        }
    }
}

/** The running hotspot's QR code, name and password (the password can be selected and copied). */
@Composable
fun HotspotDetails(info: HotspotInfo) {
    Column(
        Modifier.fillMaxWidth().padding(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        QrCode(info.qrPayload(), Modifier.size(240.dp))
        Spacer(Modifier.height(16.dp))
        // Making the text selectable lets the SSID and password be copied.
        SelectionContainer {
            Text(
                stringResource(R.string.hotspot_details_format, info.ssid, info.password),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 13.sp,
                fontFamily = FontFamily.Monospace,
            )
        }
    }
}

/** [payload] as a black-on-white QR code filling the smaller side of [modifier]'s size. */
@Composable
fun QrCode(payload: String, modifier: Modifier = Modifier) {
    val matrix = remember(payload) { QRCodeWriter().encode(payload, BarcodeFormat.QR_CODE, 0, 0) }
    Canvas(modifier.background(Color.White)) {
        // The cell size follows the width only, drawn from the top-left corner.
        val block = size.minDimension / matrix.width
        for (row in 0 until matrix.height) {
            for (col in 0 until matrix.width) {
                if (matrix.get(col, row)) {
                    // Cells overlap by half a pixel so no gaps show between them.
                    val side = 0.5f + block
                    drawRect(Color.Black, Offset(col * block, row * block), Size(side, side))
                }
            }
        }
    }
}

/** Whether the hotspot may start: nearby Wi-Fi devices from Android 13, fine location before. */
fun hasHotspotPermission(context: Context): Boolean =
    context.checkSelfPermission(
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.NEARBY_WIFI_DEVICES
        } else {
            Manifest.permission.ACCESS_FINE_LOCATION
        },
    ) == PackageManager.PERMISSION_GRANTED

/**
 * One local-only hotspot reservation ([WifiManager.startLocalOnlyHotspot]); [close] gives it back.
 * Callbacks come on the main thread.
 */
class LocalHotspot(context: Context) {
    private val wifi = context.applicationContext.getSystemService(WifiManager::class.java)
    private var reservation: WifiManager.LocalOnlyHotspotReservation? = null

    /**
     * Starts the hotspot. [onFailed] gets the platform's reason, or null when the permission is
     * missing.
     */
    fun start(onStarted: (HotspotInfo) -> Unit, onFailed: (Int?) -> Unit) {
        try {
            wifi.startLocalOnlyHotspot(
                object : WifiManager.LocalOnlyHotspotCallback() {
                    override fun onStarted(r: WifiManager.LocalOnlyHotspotReservation) {
                        reservation = r
                        onStarted(details(r))
                    }

                    override fun onFailed(reason: Int) {
                        onFailed(reason)
                    }
                },
                Handler(Looper.getMainLooper()),
            )
        } catch (e: SecurityException) {
            onFailed(null)
        } catch (e: IllegalStateException) {
            // Another caller of this app already holds a reservation.
            onFailed(WifiManager.LocalOnlyHotspotCallback.ERROR_INCOMPATIBLE_MODE)
        }
    }

    fun close() {
        reservation?.close()
        reservation = null
    }

    @Suppress("DEPRECATION")
    private fun details(r: WifiManager.LocalOnlyHotspotReservation): HotspotInfo =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val config = r.softApConfiguration
            HotspotInfo(config.ssid.orEmpty(), config.passphrase.orEmpty())
        } else {
            val config = r.wifiConfiguration
            HotspotInfo(config?.SSID.orEmpty(), config?.preSharedKey.orEmpty())
        }
}
