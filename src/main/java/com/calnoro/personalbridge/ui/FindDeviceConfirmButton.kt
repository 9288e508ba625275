/*
 * Shows the find-device dialog's confirm action from the caller's shared state holders: a search
 * button until result is set, then a close button calling onDismiss. Because the search writes
 * result, error and busy back into those holders, recomposition swaps the button or re-enables it.
 */
package com.calnoro.personalbridge.ui

import android.content.Context
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import uniffi.pdb_ffi.Device

/** Confirm button of the find-device dialog: starts the search, and closes the dialog once a result is in. */
@Composable
internal fun FindDeviceConfirmButton(
    scope: CoroutineScope,
    repo: BridgeRepository, device: Device, ctx: Context,
    ring: MutableState<Boolean>, locate: MutableState<Boolean>,
    message: MutableState<String>, result: MutableState<org.json.JSONObject?>,
    error: MutableState<String?>, busy: MutableState<Boolean>, onDismiss: () -> Unit,
) {
    if (result.value == null) {
        // Busy is set before launching, so the button stays disabled until findDeviceSearch clears
        // it, and at least one of ring or locate must be on.
        Button(
            onClick = {
                busy.value = true
                error.value = null
                scope.launch { findDeviceSearch(repo, device, ctx, ring, locate, message, result, error, busy) }
            },
            enabled = !busy.value && (ring.value || locate.value),
        ) { Text(ctx.getString(R.string.find_device_search)) }
    } else {
        TextButton(onClick = onDismiss) { Text(ctx.getString(R.string.close)) }
    }
}
