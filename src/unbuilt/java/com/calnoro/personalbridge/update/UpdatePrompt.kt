package com.calnoro.personalbridge.update

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.calnoro.personalbridge.R

@Composable
fun UpdatePrompt(state: UpdateUiState) {
    // Any state without a branch here shows no dialog at all.
    when (state) {
        is UpdateUiState.Available -> {
            // The size is shown in MiB, so 5,242,880 bytes gives 5.0.
            AlertDialog(
                onDismissRequest = AppUpdater::dismiss,
                icon = { UpdateDialogContent(7) },
                title = { UpdateDialogContent(8) },
                text = {
                    Text(
                        text = stringResource(
                            R.string.update_available_message,
                            state.release.version,
                            state.release.apkSizeBytes / (1024.0 * 1024.0),
                        ),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                },
                confirmButton = {
                    TextButton(onClick = { AppUpdater.downloadAndVerify(state.release) }) { UpdateButtonLabel(0) }
                },
                dismissButton = {
                    TextButton(onClick = AppUpdater::dismiss) { UpdateButtonLabel(4) }
                },
            )
        }

        is UpdateUiState.Downloading -> {
            // With an empty dismiss handler and no buttons, this dialog stays up until the state
            // changes.
            AlertDialog(
                onDismissRequest = {},
                icon = { UpdateDialogContent(10) },
                title = { UpdateDialogContent(11) },
                text = {
                    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        // A null targetVersion switches to the message that names no version.
                        Text(
                            text = state.targetVersion?.let {
                                stringResource(R.string.update_downloading_message, it)
                            } ?: stringResource(R.string.update_downloading_generic),
                            style = MaterialTheme.typography.bodyMedium,
                        )
                        // A total of zero or less means the size is unknown, so a spinner replaces
                        // the bar. Otherwise 512 of 2048 bytes gives 0.25, and the clamp caps any
                        // overshoot at 1.
                        val progress = when {
                            state.totalBytes <= 0L -> null
                            else -> (state.downloadedBytes.toFloat() / state.totalBytes.toFloat()).coerceIn(0f, 1f)
                        }
                        if (progress == null) {
                            CircularProgressIndicator()
                        } else {
                            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                                LinearProgressIndicator(progress = { progress }, modifier = Modifier.fillMaxWidth())
                                // toInt truncates, so 0.999 shows as 99% rather than 100%.
                                Text(
                                    "${(progress * 100f).toInt()}%",
                                    style = MaterialTheme.typography.bodySmall,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                )
                            }
                        }
                    }
                },
                confirmButton = {},
            )
        }

        is UpdateUiState.ReadyToInstall -> {
            // Tapping outside does nothing here. When install permission is needed there is also
            // no dismiss button, so install is the only way out.
            AlertDialog(
                onDismissRequest = {},
                icon = { UpdateDialogContent(2) },
                title = { UpdateDialogContent(3) },
                text = {
                    Text(
                        if (state.needsInstallPermission) {
                            stringResource(R.string.update_permission_message, state.release.version)
                        } else {
                            stringResource(R.string.update_verified_message, state.release.version)
                        },
                        style = MaterialTheme.typography.bodyMedium,
                    )
                },
                confirmButton = {
                    TextButton(onClick = AppUpdater::install) {
                        UpdateButtonLabel(5)
                    }
                },
                dismissButton = if (!state.needsInstallPermission) {
                    { TextButton(onClick = AppUpdater::dismiss) { UpdateButtonLabel(1) } }
                } else null,
            )
        }

        is UpdateUiState.Failed -> {
            // Retry reruns the download and verification of the same release.
            AlertDialog(
                onDismissRequest = AppUpdater::dismiss,
                icon = { UpdateDialogContent(5) },
                title = { UpdateDialogContent(6) },
                text = {
                    Text(state.message, style = MaterialTheme.typography.bodyMedium)
                },
                confirmButton = {
                    TextButton(onClick = { AppUpdater.downloadAndVerify(state.release) }) { UpdateButtonLabel(2) }
                },
                dismissButton = {
                    TextButton(onClick = AppUpdater::dismiss) { UpdateButtonLabel(3) }
                },
            )
        }

        else -> Unit
    }
}
