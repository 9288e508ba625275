/*
 * Lays out the snippets screen as a full-size lazy column inside the given padding and hands all
 * list building to snippetsListContent. Every dependency and state holder is passed straight
 * through, including the online devices, the chosen target, the loaded list, the syncing flag, the
 * reload state and the editing and deleting selections. None of them is read or changed here.
 */
package com.calnoro.personalbridge.ui

import android.content.Context

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.calnoro.personalbridge.bridge.BridgeRepository

import kotlinx.coroutines.CoroutineScope

import uniffi.pdb_ffi.Device

@Composable
internal fun SnippetsScreenContent(
    pad: PaddingValues, online: List<Device>, repo: BridgeRepository,
    ctx: Context, scope: CoroutineScope, snippets: List<SnippetUi>,
    target: Device?, loadedSnippets: MutableState<List<SnippetUi>?>,
    syncing: MutableState<Boolean>, reload: MutableIntState,
    editing: MutableState<SnippetUi?>, deleting: MutableState<SnippetUi?>,
) {
    // The outer padding is applied first, then 16dp on each side. The bottom content padding adds
    // 96dp of scroll room below the last item, and items are spaced 10dp apart.
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(pad).padding(horizontal = 16.dp),
        contentPadding = PaddingValues(bottom = 96.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // The arguments are positional, so their order must match the parameter order of
        // snippetsListContent.
        snippetsListContent(
            online, repo, ctx, scope, snippets, target, loadedSnippets,
            syncing, reload, editing, deleting,
        )
    }
}
