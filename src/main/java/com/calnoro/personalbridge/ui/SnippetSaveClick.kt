/*
 * Click handler that saves an edited snippet. It closes the editor, reads the typed title and
 * text, and launches saveSnippetAndReload in the given scope.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.calnoro.personalbridge.bridge.BridgeRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SnippetSaveClick(
    private val scope: CoroutineScope,
    private val editing: MutableState<SnippetUi?>,
    private val title: MutableState<String>,
    private val text: MutableState<String>,
    private val repo: BridgeRepository,
    private val snippet: SnippetUi,
    private val reload: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        // The editor closes at once, before the save starts, so the UI does not wait on the save.
        editing.value = null
        // Both values are read at click time, so the coroutine uses what was typed then. Only the
        // title is trimmed, so "  Notes " becomes "Notes" while the text keeps its spaces.
        val newTitle = title.value.trim()
        val newText = text.value
        scope.launch {
            saveSnippetAndReload(repo, snippet, newTitle, newText, reload)
        }
    }
}
