package com.calnoro.personalbridge.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository
import org.json.JSONObject
import uniffi.pdb_ffi.BridgeNode
import uniffi.pdb_ffi.Device

// Lock PC and the find-PC dialog of the home screen.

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
    val obj = JSONObject(lockDevice(id = d.deviceId))
    // A missing or non-boolean "locked" field counts as failure, so unclear replies show the
    // failure message.
    val locked = obj.optBoolean("locked", false)
    val msg =
        if (locked) {
            ctx.getString(R.string.lock_done, d.name)
        } else {
            ctx.getString(R.string.lock_failed, obj.optStr("note") ?: d.name)
        }
    repo.toast(msg)
}


@Composable
fun FindDeviceDialog(repository: BridgeRepository, device: Device, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The state holders themselves are passed to the helpers, not their values, so the buttons and
    // text share and update one search state.
    // Ring and locate start chosen; message is the optional text shown with the ring, busy is set
    // while a search runs, and result holds the PC's answer.
    val ring = remember { mutableStateOf(true) }
    val locate = remember { mutableStateOf(true) }
    val message = remember { mutableStateOf("") }
    val busy = remember { mutableStateOf(false) }
    val result = remember { mutableStateOf<JSONObject?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    AlertDialog(
        // The dialog stays open while a search is running.
        onDismissRequest = { if (!busy.value) onDismiss() },
        confirmButton = {
            FindDeviceConfirmButton(
                scope,
                repository,
                device,
                context,
                ring,
                locate,
                message,
                result,
                error,
                busy,
                onDismiss,
            )
        },
        dismissButton = { FindDeviceDismissButton(onDismiss, result, busy) },
        icon = { FindDeviceIcon() },
        title = { FindDeviceTitle(device) },
        text = {
            FindDeviceText(
                result,
                busy,
                context,
                error,
                ring,
                locate,
                message,
            )
        },
    )
}

/** Cancel, shown until the PC has answered; disabled while a search runs. */
@Composable
private fun FindDeviceDismissButton(onDismiss: () -> Unit, result: MutableState<JSONObject?>, busy: MutableState<Boolean>) {
    if (result.value == null) {
        TextButton(onClick = onDismiss, enabled = !busy.value) { Text(stringResource(R.string.cancel)) }
    }
}

@Composable
private fun FindDeviceIcon() {
    HomeScreenContent.findIcon()
}

@Composable
private fun FindDeviceTitle(device: Device) {
    Text(device.name)
}

/**
 * Before the answer: ring and locate switches, the optional message (sent with a ring) and a
 * progress bar while searching. After it: whether the PC rang and where it is, with a map link.
 * A failure shows its reason below either.
 */
@Composable
private fun FindDeviceText(
    result: MutableState<JSONObject?>,
    busy: MutableState<Boolean>,
    context: Context,
    error: MutableState<String?>,
    ring: MutableState<Boolean>,
    locate: MutableState<Boolean>,
    message: MutableState<String>,
) {
    Column(verticalArrangement = Arrangement.spacedBy(Space.sm)) {
        val reply = result.value
        if (reply == null) {
            // The choices are locked while a search runs.
            FindChoice(stringResource(R.string.find_ring), ring, !busy.value)
            FindChoice(stringResource(R.string.find_locate), locate, !busy.value)
            OutlinedTextField(
                value = message.value,
                onValueChange = { message.value = it },
                enabled = ring.value && !busy.value,
                label = { HomeScreenContent.findMessageLabel() },
                modifier = Modifier.fillMaxWidth(),
            )
            if (busy.value) LinearProgressIndicator(Modifier.fillMaxWidth())
        } else {
            if (reply.optBoolean("rang")) Text(stringResource(R.string.find_rang))
            // The PC's location: {label, lat, lon}; the label is preferred.
            reply.optJSONObject("location")?.let { loc ->
                val lat = loc.optDouble("lat")
                val lon = loc.optDouble("lon")
                Text(stringResource(R.string.find_located, loc.optStr("label") ?: "$lat, $lon"))
                TextButton(onClick = {
                    // With no map app the tap does nothing.
                    runCatching {
                        context.startActivity(
                            Intent(Intent.ACTION_VIEW, Uri.parse("geo:$lat,$lon?q=$lat,$lon"))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                        )
                    }
                }) { Text(stringResource(R.string.find_open_map)) }
            }
        }
        error.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
    }
}

@Composable
private fun FindChoice(label: String, state: MutableState<Boolean>, enabled: Boolean) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f))
        Switch(checked = state.value, onCheckedChange = { state.value = it }, enabled = enabled)
    }
}
