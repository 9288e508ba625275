/*
 * Composable texts for the snippet dialog title and the delete confirmation, each picked from the
 * given snippet's fields.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.calnoro.personalbridge.R

@Composable
internal fun SnippetDialogText(ui: SnippetUi) {
    // An empty id marks a snippet not yet saved, so the add title shows instead of the edit title.
    Text(
        stringResource(
            if (ui.id.isEmpty()) R.string.snippets_add
            else R.string.snippets_edit,
        )
    )
}

// 제목이 비어 있으면 본문 앞 40자로 대신한다.
@Composable
internal fun SnippetDeleteConfirmText(ui: SnippetUi) {
    Text(
        stringResource(
            R.string.snippets_delete_confirm,
            ui.title.ifBlank { ui.text.take(40) },
        )
    )
}
