/*
 * Provides two cards driven by caller-owned state: one reports whether full-screen intents are
 * allowed and offers a settings button while they are not, and one toggles notifications through a
 * switch row. Neither card reads system state itself. Both only reflect and write the MutableState
 * they are given, so the full-screen card changes only after the caller updates fullScreen.
 */
package com.calnoro.personalbridge.ui

import android.content.Context
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.calnoro.personalbridge.R

@Composable
internal fun FindMyPhoneCard(fullScreen: MutableState<Boolean>, ctx: Context) {
    // fullScreen holds whether the system allows full-screen intents; until it does, the card
    // offers the system setting (LinkOrSettingsAction code 6, app settings as the fallback).
    StatusCard(
        icon = Icons.Filled.Fullscreen,
        title = stringResource(R.string.findphone_fullscreen),
        enabled = fullScreen.value,
        detail = stringResource(R.string.findphone_fullscreen_body),
    ) {
        // The button disappears once fullScreen turns true, while the status itself is shown
        // through StatusCard's enabled flag.
        if (!fullScreen.value) {
            OutlinedButton(onClick = LinkOrSettingsAction(ctx, 6)) { Text(stringResource(R.string.open_settings)) }
        }
    }
}

/** Card with a single "enable notifications" switch row. */
@Composable
internal fun NotificationSwitchCard(enabled: MutableState<Boolean>, ctx: Context) {
    Card(shape = MaterialTheme.shapes.large) {
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            // weight(1f, true) lets the label take the row's remaining width, which pushes the
            // switch to the end.
            Text(stringResource(R.string.notif_enable), modifier = Modifier.weight(1f, true), fontWeight = FontWeight.SemiBold)
            // The callback is remembered per ctx and writes straight into enabled.
            val onChange = remember(ctx) { { on: Boolean -> enabled.value = on } }
            Switch(checked = enabled.value, onCheckedChange = onChange)
        }
    }
}
