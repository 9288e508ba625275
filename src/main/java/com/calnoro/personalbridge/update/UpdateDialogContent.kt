/*
 * Supplies the icon or title of an update dialog from a slot number passed by UpdatePrompt. Each
 * number is matched on its own, and any slot not listed falls to the generic update title.
 */
package com.calnoro.personalbridge.update

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.calnoro.personalbridge.R

// Icon or title of a prompt dialog, picked by its slot in UpdatePrompt.
@Composable
internal fun UpdateDialogContent(slot: Int) {
    when (slot) {
        2 -> Icon(Icons.Filled.VerifiedUser, contentDescription = null)
        3 -> Text(stringResource(R.string.update_ready_title))
        5 -> Icon(Icons.Filled.ErrorOutline, contentDescription = null)
        6 -> Text(stringResource(R.string.update_failed_title))
        // Slots 7 and 10 share one icon. The title slots paired with them, 8 and 11, reach the
        // else branch, so both show update_title.
        7, 10 -> Icon(Icons.Filled.SystemUpdate, contentDescription = null)
        else -> Text(stringResource(R.string.update_title))
    }
}
