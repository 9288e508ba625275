/*
 * Renders one of three composables chosen by classId, and all three share askedState. Id 0 shows a
 * permission button label that switches to the open-settings text once askedState is true. Id 1
 * shows a bold sync-folders header row whose trailing button sets askedState. Any other id shows a
 * label that switches to the backup-allow-all text once askedState is true.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.calnoro.personalbridge.R

/** Permission button labels and the sync folders header row, chosen by [classId]. */
internal class GrantLabelOrFoldersHeader(
    private val askedState: MutableState<Boolean>,
    private val classId: Int,
) {
    @Composable
    operator fun invoke() = when (classId) {
        // Reading askedState.value here makes this label recompose whenever the flag changes.
        0 -> {
            Text(
                text = stringResource(
                    if (askedState.value) R.string.open_settings
                    else R.string.grant
                ),
            )
        }
        1 -> {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) lets the title take all leftover width, so the button sits at the
                // row's end.
                Text(
                    text = stringResource(R.string.sync_folders),
                    modifier = Modifier.weight(1f),
                    fontWeight = FontWeight.Bold,
                )
                // This branch never reads askedState, so the click only changes what other readers
                // of the same state show.
                TextButton(
                    onClick = { askedState.value = true },
                    content = AddFolderButtonLabel,
                )
            }
        }
        else -> {
            // Covers every id except 0 and 1, such as 2 or -1.
            Text(
                text = stringResource(
                    if (askedState.value) R.string.backup_allow_all
                    else R.string.grant
                ),
            )
        }
    }

}
