/*
 * Click handler object that marks one snippet as being edited by storing it in the shared editing
 * state.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.MutableState

internal class EditSnippetClick(
    private val snippet: SnippetUi,
    private val editing: MutableState<SnippetUi?>,
) : () -> Unit {
    override fun invoke() { editing.value = snippet }
}
