package com.calnoro.personalbridge.ui

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material.icons.filled.RestartAlt
import androidx.compose.material.icons.filled.Sensors
import androidx.compose.material3.Card
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository
import com.calnoro.personalbridge.bridge.ReliabilityPrefs

/**
 * Reliability settings card with three switches. Each switch writes its preference through the
 * repository.
 */
@Composable
fun LazyItemScope.ReliabilityScreenItem(
    repository: BridgeRepository,
    context: Context,
    prefsState: MutableState<ReliabilityPrefs>,
) {
    Card(shape = RoundedCornerShape(18.dp)) {
        Column(modifier = Modifier.padding(vertical = 4.dp)) {
            val ic_sensor = Icons.Filled.Sensors
            val string = stringResource(R.string.rel_keep)
            val string1 = stringResource(R.string.rel_keep_body)
            // The switches display prefsState, but no callback here writes prefsState, so a flip
            // only shows once that state is updated elsewhere.
            val keepRunning = prefsState.value.keepRunning
            SwitchRow(ic_sensor, string, string1, keepRunning) { enabled: Boolean ->
                repository.setKeepRunning(enabled)
                // Only this toggle reconciles the foreground service; the other two only store
                // their preference.
                reconcileForegroundService(context)
            }
            HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp))
            val ic_restart = Icons.Filled.RestartAlt
            val string2 = stringResource(R.string.rel_boot)
            val string3 = stringResource(R.string.rel_boot_body)
            // Starting on boot only applies while the bridge is kept running.
            val bootEnabled = prefsState.value.startOnBoot && prefsState.value.keepRunning
            // The stored startOnBoot is left alone while keepRunning is off; only the displayed
            // value is forced off, so turning keepRunning back on shows the saved choice again.
            val keepRunning1 = prefsState.value.keepRunning
            SwitchRow(ic_restart, string2, string3, bootEnabled, keepRunning1) { enabled: Boolean ->
                repository.setStartOnBoot(enabled)
            }
            HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp))
            val ic_media = Icons.Filled.PhotoLibrary
            val string4 = stringResource(R.string.rel_sort)
            val string5 = stringResource(R.string.rel_sort_body)
            val sortMedia = prefsState.value.sortMedia
            SwitchRow(ic_media, string4, string5, sortMedia) { enabled: Boolean ->
                repository.setSortMedia(enabled)
            }
        }
    }
}
