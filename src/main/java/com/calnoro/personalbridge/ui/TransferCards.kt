package com.calnoro.personalbridge.ui

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository
import com.calnoro.personalbridge.bridge.QueueState
import com.calnoro.personalbridge.bridge.QueuedSend
import com.calnoro.personalbridge.bridge.MediaSaver
import com.calnoro.personalbridge.bridge.SavedFile

// The outgoing queue card and the received files' actions, shared by the home screen and the
// reliability screen.

/**
 * The outgoing queue: one row per queued send with its state, retry and cancel (QueueItemActions),
 * a note while the phone is offline, and clear. [names] turns a device id into its name.
 */
@Composable
fun QueueSection(repository: BridgeRepository, items: List<QueuedSend>, online: Boolean, names: (String) -> String) {
    Card(shape = RoundedCornerShape(18.dp)) {
        Column(Modifier.padding(vertical = 8.dp)) {
            Text(stringResource(R.string.q_title), Modifier.padding(16.dp, 6.dp), fontWeight = FontWeight.Bold)
            if (!online) {
                Text(
                    stringResource(R.string.q_offline),
                    Modifier.padding(horizontal = 16.dp),
                    color = bridge.warning,
                    fontSize = 13.sp,
                )
            }
            items.forEach { send ->
                // Waiting names the target device; an "expired" error gets its own text instead of
                // the generic failure text, and a null error is formatted as an empty string.
                val status = when (send.state) {
                    QueueState.WAITING -> stringResource(R.string.q_waiting, names(send.deviceId))
                    QueueState.SENDING -> stringResource(R.string.q_sending)
                    QueueState.FAILED ->
                        if (send.lastError == "expired") stringResource(R.string.q_expired)
                        else stringResource(R.string.q_failed, send.lastError ?: "")
                }
                ListItem(
                    headlineContent = { Text(send.label, maxLines = 1, overflow = TextOverflow.Ellipsis) },
                    supportingContent = { Text(status) },
                    leadingContent = { QueueStateIcon(send.state) },
                    trailingContent = { QueueItemActions(send, repository) },
                    colors = ListItemDefaults.colors(containerColor = Color.Transparent),
                )
            }
            // Clear is offered only when something is queued.
            if (items.isNotEmpty()) {
                TextButton(onClick = { repository.queue.clear() }, modifier = Modifier.padding(horizontal = 8.dp)) {
                    Text(stringResource(R.string.rel_queue_clear))
                }
            }
        }
    }
}

/** Waiting: a clock; sending: a 22 dp spinner; failed: the error icon. */
@Composable
private fun QueueStateIcon(state: QueueState) {
    when (state) {
        QueueState.WAITING -> Icon(Icons.Filled.Schedule, null)
        QueueState.SENDING -> CircularProgressIndicator(Modifier.size(22.dp), strokeWidth = 2.dp)
        QueueState.FAILED -> Icon(Icons.Filled.ErrorOutline, null, tint = MaterialTheme.colorScheme.error)
    }
}

/** Open/share buttons and a one-line note on where the received files were saved. */
@Composable
fun ReceivedActions(saved: List<SavedFile>) {
    if (saved.isEmpty()) return
    val context = LocalContext.current
    Row(
        modifier = Modifier.padding(top = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // An Open button is offered only for exactly one file. Share works for any count.
        val single = saved.singleOrNull()
        if (single != null) {
            FilledTonalButton(onClick = { openSaved(context, single) }) {
                Text(stringResource(R.string.tx_open))
            }
        }
        TextButton(onClick = { shareSaved(context, saved) }) {
            Text(pluralStringResource(R.plurals.tx_share, saved.size))
        }
        // The list is non-empty here because of the early return, so first() cannot throw. The
        // note names only the first file's location, even when several files were saved.
        val first = saved.first()
        // A file that is not public has no user-visible location, so a fixed "kept in app" text is
        // shown instead.
        val where = if (first.public) first.location else stringResource(R.string.tx_kept_in_app)
        Text(
            pluralStringResource(R.plurals.tx_saved_count, saved.size, saved.size, where),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 12.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

/** Opens one saved file in the app the system picks for its type. */
fun openSaved(context: Context, file: SavedFile) {
    launch(
        context,
        Intent(Intent.ACTION_VIEW).setDataAndType(file.uri, file.mime).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION),
    )
}

/** Shares saved files through the system chooser, as the "received" notification does. */
fun shareSaved(context: Context, saved: List<SavedFile>) {
    if (saved.isNotEmpty()) launch(context, MediaSaver.shareIntent(saved))
}
