/*
 * Shows the app update flow as a modal dialog chosen from AppUpdater's state flow. The public
 * UpdatePrompt collects that state and starts a one-time due check. It then hands the state, the
 * application context and a composition-bound scope to the private overload, which draws one
 * AlertDialog per state and nothing for Idle. Buttons call back into AppUpdater to download,
 * install or dismiss, and the state that AppUpdater emits next recomposes the dialog. Icons,
 * titles and button labels come from UpdateDialogContent and UpdateButtonLabel by slot number.
 */
package com.calnoro.personalbridge.update

import android.content.Context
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.calnoro.personalbridge.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The updater surface: a modal [AlertDialog] driven by [AppUpdater.state].
 * Never auto-installs: a Ready update is offered, not forced.
 */
@Composable
fun UpdatePrompt() {
    // Uses the application context rather than the activity, so the contexts passed to AppUpdater
    // calls, including downloads launched in the scope below, are not tied to the current
    // activity.
    val context = LocalContext.current.applicationContext
    // This scope is cancelled when UpdatePrompt leaves composition; a download started from these
    // buttons still runs to Ready or Failed (AppUpdater.download).
    val scope = rememberCoroutineScope()
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED. A state
    // emitted in the meantime is picked up when collection resumes.
    val state by AppUpdater.state.collectAsStateWithLifecycle()

    // Runs once on entering composition; AppUpdater.checkIfDue decides whether a check is due.
    LaunchedEffect(Unit) { AppUpdater.checkIfDue(context) }

    // Resolves to the private overload by its parameter list. The name is shared, but the two
    // functions are distinct.
    UpdatePrompt(state, context, scope)
}

/**
 * Takes the state as a plain parameter rather than a delegated property, so each branch below can
 * smart-cast it and read apk, progress or reason directly.
 */
@Composable
private fun UpdatePrompt(state: AppUpdater.State, context: Context, scope: CoroutineScope) {
    when (state) {
        is AppUpdater.State.Available -> {
            // A back press or outside tap calls AppUpdater.dismiss. Size is in bytes divided by
            // 1024², so 5_242_880 shows as 5.0 MiB. Button slot 0 reads "download" and slot 4
            // falls to "later".
            AlertDialog(
                onDismissRequest = AppUpdater::dismiss,
                icon = { UpdateDialogContent(7) },
                title = { UpdateDialogContent(8) },
                text = {
                    Text(
                        text = stringResource(
                            R.string.update_available_message,
                            state.apk.version,
                            state.apk.size / (1024.0 * 1024.0),
                        ),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                },
                confirmButton = {
                    TextButton(
                        onClick = { scope.launch { AppUpdater.download(context, state.apk) } },
                    ) { UpdateButtonLabel(0) }
                },
                dismissButton = {
                    TextButton(onClick = AppUpdater::dismiss) { UpdateButtonLabel(4) }
                },
            )
        }

        is AppUpdater.State.Downloading -> {
            // The empty onDismissRequest and empty confirmButton leave the user no way to close
            // the dialog while the download runs.
            AlertDialog(
                onDismissRequest = {},
                icon = { UpdateDialogContent(10) },
                title = { UpdateDialogContent(11) },
                text = {
                    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        // An empty version switches to the message that names no version.
                        Text(
                            text = state.apk.version.ifEmpty { null }?.let {
                                stringResource(R.string.update_downloading_message, it)
                            } ?: stringResource(R.string.update_downloading_generic),
                            style = MaterialTheme.typography.bodyMedium,
                        )
                        // A size of zero or less means the total is unknown, so an indeterminate
                        // spinner is shown. Otherwise progress is clamped, so 1.2 displays as 1.0.
                        val progress = when {
                            state.apk.size <= 0L -> null
                            else -> state.progress.coerceIn(0f, 1f)
                        }
                        if (progress == null) {
                            CircularProgressIndicator()
                        } else {
                            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                                LinearProgressIndicator(progress = { progress }, modifier = Modifier.fillMaxWidth())
                                // Truncates rather than rounds, so a progress of 0.427 shows
                                // "42%".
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

        is AppUpdater.State.Ready -> {
            // Without the "install unknown apps" grant the system installer first sends the user
            // to that setting.
            val needsInstallPermission = !context.packageManager.canRequestPackageInstalls()
            // The dialog ignores outside taps. Slot 5 labels the Install button. The "later"
            // button (slot 1) exists only when the install grant is already held, so without the
            // grant Install is the only choice.
            AlertDialog(
                onDismissRequest = {},
                icon = { UpdateDialogContent(2) },
                title = { UpdateDialogContent(3) },
                text = {
                    Text(
                        if (needsInstallPermission) {
                            stringResource(R.string.update_permission_message, state.apk.version)
                        } else {
                            stringResource(R.string.update_verified_message, state.apk.version)
                        },
                        style = MaterialTheme.typography.bodyMedium,
                    )
                },
                confirmButton = {
                    TextButton(onClick = { AppUpdater.install(context, state) }) {
                        UpdateButtonLabel(5)
                    }
                },
                dismissButton = if (!needsInstallPermission) {
                    { TextButton(onClick = AppUpdater::dismiss) { UpdateButtonLabel(1) } }
                } else null,
            )
        }

        is AppUpdater.State.Failed -> {
            // The when over reason must cover every Reason value, because it is used as an
            // expression. Retry (slot 2) calls download again with the same apk, and slot 3 falls
            // to "later".
            AlertDialog(
                onDismissRequest = AppUpdater::dismiss,
                icon = { UpdateDialogContent(5) },
                title = { UpdateDialogContent(6) },
                text = {
                    Text(
                        stringResource(
                            when (state.reason) {
                                AppUpdater.Reason.Network -> R.string.update_failed_network
                                AppUpdater.Reason.Verification -> R.string.update_failed_verify
                                AppUpdater.Reason.Storage -> R.string.update_failed_storage
                            },
                        ),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                },
                confirmButton = {
                    TextButton(
                        onClick = { scope.launch { AppUpdater.download(context, state.apk) } },
                    ) { UpdateButtonLabel(2) }
                },
                dismissButton = {
                    TextButton(onClick = AppUpdater::dismiss) { UpdateButtonLabel(3) }
                },
            )
        }

        // Idle draws nothing, so no dialog is on screen until AppUpdater moves to another state.
        AppUpdater.State.Idle -> Unit
    }
}
