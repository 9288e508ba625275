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

/**
 * 원격 잠금. 페어된 기기를 잠그도록 요청하고, 결과는 사람이 읽을 문자열로 토스트한다.
 * 실패 시 응답의 note 가 있으면 그것을, 없으면 기기 이름을 보여준다.
 */
internal suspend fun BridgeNode.lockPc(
    d: Device,
    ctx: Context,
    repo: BridgeRepository,
) {
    // JSONObject throws JSONException if the reply is not valid JSON.
    val obj = JSONObject(lockDevice(peerHex = d.deviceId))
    // A missing or non-boolean "locked" field counts as failure, so unclear replies show the
    // failure message.
    val locked = obj.optBoolean("locked", false)
    val msg =
        if (locked) {
            ctx.getString(R.string.lock_done, d.name)
        } else {
            ctx.getString(R.string.lock_failed, optStr(obj, "note") ?: d.name)
        }
    repo.toast(msg)
}

@Composable
fun FindDeviceDialog(repository: BridgeRepository, device: Device, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The state holders themselves are passed to the helpers, not their values, so the buttons and
    // text share and update one search state.
    val useBle = remember { mutableStateOf(true) }
    val useWifi = remember { mutableStateOf(true) }
    val progress = remember { mutableStateOf("") }
    val pairing = remember { mutableStateOf(false) }
    val result = remember { mutableStateOf<String?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    AlertDialog(
        // The dialog stays open while a search is running.
        onDismissRequest = { if (!pairing.value) onDismiss() },
        confirmButton = {
            findDeviceConfirmButton(
                scope,
                repository,
                device,
                context,
                onDismiss,
                result,
                pairing,
                error,
                useBle,
                useWifi,
                progress,
            )
        },
        dismissButton = { findDeviceDismissButton(onDismiss, result, pairing) },
        icon = { findDeviceIcon() },
        title = { findDeviceTitle(device) },
        text = {
            findDeviceText(
                result,
                pairing,
                context,
                error,
                useBle,
                useWifi,
                progress,
            )
        },
    )
}
