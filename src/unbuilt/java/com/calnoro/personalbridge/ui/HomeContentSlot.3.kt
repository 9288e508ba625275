package com.calnoro.personalbridge.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.calnoro.personalbridge.R

/**
 * Kind strings match those in sendToDevice: "link" and "clip" get their own hints, and any other
 * kind shares the text hint.
 */
@Composable
private fun HomeContentSlot(
    kind: String,
    textState: MutableState<String>,
) {
    // Every edit is written straight into textState, so the caller holds the text.
    OutlinedTextField(
        value = textState.value,
        onValueChange = { textState.value = it },
        modifier = Modifier.fillMaxWidth(),
        placeholder = {
            Text(
                stringResource(
                    when (kind) {
                        "link" -> R.string.link_hint
                        "clip" -> R.string.clipboard_hint
                        else -> R.string.text_hint
                    },
                ),
            )
        },
        // Links are entered on one line; other kinds get a taller field.
        singleLine = kind == "link",
        minLines = if (kind == "link") 1 else 3,
    )
}
