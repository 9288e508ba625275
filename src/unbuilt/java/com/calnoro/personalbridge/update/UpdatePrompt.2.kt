package com.calnoro.personalbridge.update

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.calnoro.personalbridge.R
import kotlinx.coroutines.launch

/**
 * The updater surface: a modal [AlertDialog] driven by [AppUpdater.state].
 * Never auto-installs: a Ready update is offered, not forced.
 */
@Composable
fun UpdatePrompt() {
    // Using the application context means work launched from the dialog holds no reference to the
    // Activity.
    val context = LocalContext.current.applicationContext
    // This scope is cancelled when UpdatePrompt leaves composition, and that also cancels a
    // download started from these buttons.
    val scope = rememberCoroutineScope()
    // Collection pauses while the lifecycle is below STARTED, so the dialog gets no state updates
    // in the background.
    val state by AppUpdater.state.collectAsStateWithLifecycle()

    // Runs once on entering composition; AppUpdater.checkIfDue decides whether a check is due.
    LaunchedEffect(Unit) { AppUpdater.checkIfDue(context) }

    // Remembered so the same lambda survives recomposition; a commit shorter than seven characters
    // is shown whole.
    val shortCommit = remember { { commit: String -> commit.take(7) } }
    // Binding the state to s allows the smart casts below, because a delegated property cannot be
    // smart cast. Idle shows no dialog.
    when (val s = state) {
        AppUpdater.State.Idle -> Unit
        is AppUpdater.State.Available -> AlertDialog(
            onDismissRequest = AppUpdater::dismiss,
            confirmButton = {
                TextButton(
                    onClick = { scope.launch { AppUpdater.download(context, s.apk) } },
                ) { Text(stringResource(R.string.update_download)) }
            },
            dismissButton = {
                TextButton(onClick = AppUpdater::dismiss) { Text(stringResource(R.string.update_later)) }
            },
            icon = { Icon(Icons.Default.Info, contentDescription = null) },
            title = { Text(stringResource(R.string.update_available)) },
            text = { Text(stringResource(R.string.update_detail, s.version, shortCommit(s.commit))) },
        )

        is AppUpdater.State.Downloading -> {
            val message = stringResource(R.string.update_downloading, s.apk.version)
            // Back and outside taps are ignored and there is no button, so this dialog stays until
            // the state changes.
            AlertDialog(
                onDismissRequest = {}, // Downloading cannot be dismissed
                confirmButton = {},
                icon = { Icon(Icons.Default.Refresh, contentDescription = null) },
                title = { Text(stringResource(R.string.update_downloading_title)) },
                text = {
                    Column {
                        Text(message)
                        // The bar is indeterminate, so no progress fraction is shown.
                        LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                    }
                },
            )
        }

        is AppUpdater.State.Ready -> AlertDialog(
            onDismissRequest = AppUpdater::dismiss,
            confirmButton = {
                TextButton(onClick = { AppUpdater.install(context, s.apkFile, s.version) }) {
                    Text(stringResource(R.string.update_install))
                }
            },
            dismissButton = {
                TextButton(onClick = AppUpdater::dismiss) { Text(stringResource(R.string.update_later)) }
            },
            icon = { Icon(Icons.Default.CheckCircle, contentDescription = null) },
            title = { Text(stringResource(R.string.update_ready)) },
            text = { Text(stringResource(R.string.update_install_detail, s.version)) },
        )

        // Confirm retries the download of the same release; Dismiss skips it.
        is AppUpdater.State.Failed -> AlertDialog(
            onDismissRequest = AppUpdater::dismiss,
            confirmButton = {
                TextButton(
                    onClick = { scope.launch { AppUpdater.download(context, s.apk) } },
                ) { Text(stringResource(R.string.update_retry)) }
            },
            dismissButton = {
                TextButton(onClick = AppUpdater::dismiss) { Text(stringResource(R.string.update_skip)) }
            },
            icon = { Icon(Icons.Default.Warning, contentDescription = null) },
            title = { Text(stringResource(R.string.update_failed_title)) },
            text = {
                Text(
                    stringResource(
                        when (s.kind) {
                            // Any error kind not listed here falls back to the generic message.
                            AppUpdater.ErrorKind.Cancelled -> R.string.update_cancelled
                            AppUpdater.ErrorKind.Downloaded -> R.string.update_failed_downloaded
                            AppUpdater.ErrorKind.CourierDown -> R.string.update_failed_courier_down
                            else -> R.string.update_failed_generic
                        },
                    ),
                )
            },
        )
    }
}
