/*
 * Draws an error message in one of two layouts chosen by mode. Mode 0 draws a row with an error
 * icon, the message and an optional retry button, coloured with the error-container text colour.
 * Any other mode passes the same text and retry action to Footer. All fields are set once in the
 * constructor, and Content only reads them.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Mode 0 is the content of the error card; any other mode is the list footer. */
internal class ErrorCardContent {
    private val mode: Int
    /**
     * Null means mode 0 shows no retry button.
     */
    private val onRetry: (() -> Unit)?
    private val text: String

    /**
     * Any value of i other than 0 selects the footer layout.
     */
    constructor(
        text: String,
        onRetry: (() -> Unit)?,
        i: Int
    ) : super() {
        mode = i
        this.text = text
        this.onRetry = onRetry
    }

    @Composable
    fun Content() {
        when (mode) {
            0 -> {
                // The minimum height of 48dp keeps the row that tall even when the text is one
                // short line.
                Row(
                    modifier = Modifier
                        .padding(start = Space.lg, top = Space.md, end = Space.sm, bottom = Space.md)
                        .heightIn(min = 48.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The null contentDescription lets screen readers skip the icon, since the
                    // text next to it carries the message.
                    Icon(
                        imageVector = Icons.Filled.ErrorOutline,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.onErrorContainer
                    )
                    Spacer(Modifier.width(Space.md))
                    // weight(1f) gives the text all the width left over, which keeps the retry
                    // button at the row's end.
                    Text(
                        text = text,
                        modifier = Modifier.weight(1f),
                        color = MaterialTheme.colorScheme.onErrorContainer,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    // The retry button only shows when a retry action is given.
                    val retry = onRetry
                    // Reading onRetry into a local means the null check and onClick use the same
                    // non-null value.
                    if (retry != null) {
                        TextButton(
                            onClick = retry,
                            content = `ComposableSingletons$ToolScreensKt`.lambda_1
                        )
                    }
                }
            }

            else -> {
                // onRetry may be null here too.
                Footer(text, onRetry)
            }
        }
    }
}
