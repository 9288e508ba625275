/*
 * Draws the manual pairing form: a text field for a pasted link, a hint, and a connect button,
 * either wrapped in a card or bare, as classId picks. Instance 0 draws only the card and builds a
 * second instance with classId 1 inside it, so both share the same onCode and linkState. linkState
 * belongs to the caller, so typed text outlives this composable. Each edit recomposes the form and
 * re-runs the prefix check. The trimmed text reaches onCode only through the keyboard Go action or
 * the button, and both are gated by that check.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.calnoro.personalbridge.R

/** Manual pairing link card: the card itself (classId 0) or its column content. */
internal class PairLinkCard(
    private val onCode: (String) -> Unit,
    private val linkState: MutableState<String>,
    private val classId: Int,
) {
    /**
     * Every classId except 0 draws the bare column, so 1 is only the value the card branch happens
     * to pass.
     */
    @Composable
    operator fun invoke(): Unit = when (classId) {
        0 -> {
            Card(shape = MaterialTheme.shapes.extraLarge) {
                // Builds the same class with classId 1, so the card wraps the column branch below.
                PairLinkCard(onCode, linkState, 1).invoke()
            }
        }
        else -> {
            val linkOk =
                linkState.value.trim().startsWith("pdb://pair")
            // Space.lg (16 dp) on every side keeps the field and button inside the card's rounded
            // shape.
            Column(
                modifier = Modifier.padding(Space.lg),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The error state shows only for non-blank text that fails the prefix check, so an
                // empty field is never flagged.
                OutlinedTextField(
                    value = linkState.value,
                    onValueChange = { linkState.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text(stringResource(R.string.manual_link_hint)) },
                    supportingText = {
                        Text(
                            stringResource(
                                if (linkOk)
                                    R.string.manual_link_ok
                                else R.string.manual_link,
                            )
                        )
                    },
                    isError = linkState.value.isNotBlank() && !linkOk,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Go),
                    keyboardActions = KeyboardActions(
                        onGo = {
                                if (linkOk) onCode(linkState.value.trim())
                        },
                    ),
                    singleLine = true,
                )
                // Gets the same text state and check result as the field above, so both always
                // agree.
                ScanInvalidHint(linkState, linkOk)
                // Stays disabled until linkOk holds; like the keyboard Go action, it passes the
                // trimmed text to onCode.
                Button(
                    onClick = { onCode(linkState.value.trim()) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 48.dp),
                    enabled = linkOk,
                    content = { ButtonAndItemContent.connect.invoke(this) },
                )
            }
        }
    }
}
