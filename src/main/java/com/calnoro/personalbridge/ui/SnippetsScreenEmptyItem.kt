/*
 * Renders the no-snippets message with an icon, a title and a body taken from string resources. It
 * keeps no state of its own and passes all the sync state it receives straight through to
 * SnippetsEmptyAction.
 */
package com.calnoro.personalbridge.ui

import android.content.Context
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ShortText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository
import kotlinx.coroutines.CoroutineScope

/** Placeholder shown when there are no snippets. */
@Composable
internal fun SnippetsScreenEmptyItem(
    scope: CoroutineScope,
    online: List<*>,
    repo: BridgeRepository,
    ctx: Context,
    syncing: MutableState<Boolean>,
    reload: MutableIntState,
) {
    CenterMessage(
        Icons.Filled.ShortText,
        stringResource(R.string.snippets_empty_title),
        stringResource(R.string.snippets_empty_body),
    ) {
        // The arguments are in SnippetsEmptyAction's order (online, repo, ctx, then scope), which
        // differs from this function's own parameter order.
        SnippetsEmptyAction(online, repo, ctx, scope, syncing, reload)
    }
}
