package com.calnoro.personalbridge.ui

import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** One certificate row of the lazy list, drawn as a card. */
internal class CertificateItemContent(
    private val items: List<CertUi>,
    private val now: Long,
    private val sendingState: MutableState<String?>,
    private val pickingState: MutableState<CertUi?>,
) {
    @Composable
    fun Content(index: Int) {
        // The index must lie within items, or this throws.
        val ui = items[index]
        // A certificate counts as expired once its end date lies before now.
        val expired = ui.notAfter?.let { it < now } ?: false
        Card(shape = MaterialTheme.shapes.large) {
            CertificateCard(ui, expired, sendingState, pickingState)
        }
    }
}
