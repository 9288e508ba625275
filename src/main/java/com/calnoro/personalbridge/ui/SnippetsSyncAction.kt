/*
 * Chooses what to draw from the shared syncing flag: a progress indicator while it is true, and a
 * sync icon button otherwise. The button's click calls sync with the same syncing and reload state
 * objects. Whatever code changes syncing decides which branch appears on the next recomposition.
 */
package com.calnoro.personalbridge.ui

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository
import kotlinx.coroutines.CoroutineScope

/** Top bar action: a spinner while syncing, otherwise a sync button. */
@Composable
internal fun RowScope.SnippetsSyncAction(
    online: List<*>,
    repo: BridgeRepository,
    ctx: Context,
    scope: CoroutineScope,
    syncing: MutableState<Boolean>,
    reload: MutableIntState,
) {
    if (syncing.value) {
        // Padding comes after size, so the 4dp sits inside the 24dp box and leaves 20dp of width
        // for the ring.
        CircularProgressIndicator(
            modifier = Modifier
                .size(24.dp)
                .padding(end = 4.dp),
            strokeWidth = 2.dp,
        )
    } else {
        // The lambda is kept across recompositions and rebuilt only when online, repo, ctx or
        // scope changes. Syncing and reload are reached through the state objects it captured.
        val onSync: () -> Unit = remember(online, repo, ctx, scope) {
            { sync(online, repo, ctx, scope, syncing, reload) }
        }
        IconButton(onClick = onSync) {
            Icon(
                Icons.Filled.Sync,
                contentDescription = stringResource(R.string.sync),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
