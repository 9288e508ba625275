/*
 * Draws one privacy option from a single key-to-label entry. It loads the current value from
 * MirrorSettings into a state holder and passes that holder to PrivacyChoices, which fills the
 * segmented row.
 */
package com.calnoro.personalbridge.ui

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.calnoro.personalbridge.bridge.MirrorSettings

/**
 * One privacy setting row: the label above a full-width segmented choice. The selected value is
 * read from [MirrorSettings] and re-read whenever the setting key changes.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun LazyItemScope.PrivacyRow(
    entry: Map.Entry<String, String>,
    context: Context,
) {
    val key = entry.key
    val label = entry.value
    // Keying remember on the key alone means the same holder survives recomposition for one
    // setting. A change made through this holder is not written back to MirrorSettings by this
    // function.
    val state = remember(key) { mutableStateOf(MirrorSettings.privacy(context, key)) }
    Column {
        Text(label, fontWeight = FontWeight.SemiBold)
        // A zero space means adjacent segments do not overlap, so their borders sit side by side
        // instead of sharing a line.
        SingleChoiceSegmentedButtonRow(
            modifier = Modifier.fillMaxWidth(),
            space = 0.dp,
        ) {
            PrivacyChoices(state, context, key)
        }
    }
}
