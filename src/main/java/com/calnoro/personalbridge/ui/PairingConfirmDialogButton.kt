/*
 * Shows one of the two answer buttons for a pairing question, chosen by kind. Each click completes
 * the question's answer, so whatever waits on it receives true or false.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.PairingQuestion

/**
 * Button of the pairing confirmation dialog; completes the question's answer.
 */
internal class PairingConfirmDialogButton(
    private val question: PairingQuestion,
    /** 0=accept (filled), else decline (outlined) */
    private val kind: Int,
) {
    @Composable
    operator fun invoke() {
        when (kind) {
            // Any kind other than 0, such as 1 or -1, takes the decline branch below.
            0 -> Button(onClick = { question.answer.complete(true) }) {
                Text(stringResource(id = R.string.rx_allow))
            }
            else -> OutlinedButton(onClick = { question.answer.complete(false) }) {
                Text(stringResource(id = R.string.rx_cancel))
            }
        }
    }
}
