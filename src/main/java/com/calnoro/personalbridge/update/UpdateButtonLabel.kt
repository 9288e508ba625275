package com.calnoro.personalbridge.update

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.calnoro.personalbridge.R

// Label of a prompt text button, picked by the button's slot in UpdatePrompt.
@Composable
internal fun RowScope.UpdateButtonLabel(slot: Int) {
    // Slots 1, 3 and 4 have no case of their own, so all three show the "later" label.
    val textRes = when (slot) {
        0 -> R.string.update_download
        2 -> R.string.update_retry
        5 -> R.string.update_install
        else -> R.string.update_later
    }
    Text(stringResource(textRes))
}
