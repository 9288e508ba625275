package com.calnoro.personalbridge.ui

import androidx.compose.runtime.MutableState
import com.calnoro.personalbridge.bridge.BridgeRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads snippet rows off the main thread and updates state. */
internal suspend fun loadSnippets(
    repo: BridgeRepository,
    state: MutableState<List<SnippetUi>?>,
) {
    // snippetsList blocks on the node, so it runs on IO; the state is set after it returns.
    state.value = withContext(Dispatchers.IO) { snippetsList(repo) }
}
