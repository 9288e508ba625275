/*
 * Shows the bridge's reliability settings as a card with three switch rows. Each row reads its
 * value from prefsState and passes any change to a setter on the repository. The keep-running row
 * also reconciles the foreground service, and the boot row's displayed value depends on
 * keep-running.
 */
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
 * Declared on LazyItemScope so it can be placed directly as a lazy list item; reading
 * prefsState.value ties recomposition to changes of that state.
 */
@Composable
fun LazyItemScope.ReliabilityScreenItem(
    repository: BridgeRepository,
    context: Context,
    prefsState: MutableState<ReliabilityPrefs>,
) {
    Card(shape = RoundedCornerShape(18.dp)) {
        Column(modifier = Modifier.padding(vertical = 4.dp)) {
            SwitchRow(
                Icons.Filled.Sensors,
                stringResource(R.string.rel_keep),
                stringResource(R.string.rel_keep_body),
                prefsState.value.keepRunning,
            ) { enabled: Boolean ->
                repository.setKeepRunning(enabled)
                // Runs after setKeepRunning, so reconciliation happens only once the new choice
                // has been passed to the repository.
                reconcileForegroundService(context)
            }
            HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp))
            // Starting on boot only applies while the bridge is kept running.
            val bootEnabled = prefsState.value.startOnBoot && prefsState.value.keepRunning
            // Example: startOnBoot true with keepRunning false gives bootEnabled false, so the row
            // shows off while the stored startOnBoot is unchanged; once keepRunning is true again,
            // the row shows on. keepRunning is also passed as the fifth argument.
            SwitchRow(
                Icons.Filled.RestartAlt,
                stringResource(R.string.rel_boot),
                stringResource(R.string.rel_boot_body),
                bootEnabled,
                prefsState.value.keepRunning,
            ) { enabled: Boolean ->
                repository.setStartOnBoot(enabled)
            }
            HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp))
            // This row is independent of the other two and writes only sortMedia.
            SwitchRow(
                Icons.Filled.PhotoLibrary,
                stringResource(R.string.rel_sort),
                stringResource(R.string.rel_sort_body),
                prefsState.value.sortMedia,
            ) { enabled: Boolean ->
                repository.setSortMedia(enabled)
            }
        }
    }
}
