/*
 * Composable lambda for one queued send, drawn either as its label or as its state indicator
 * depending on classId. classId 0 draws send.label as text. Any other classId picks an icon or a
 * spinner from the ordinal of send.state. Both paths skip to the group end when the masked changed
 * flags equal 2 and the composer is skipping.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalColorScheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.calnoro.personalbridge.bridge.QueuedSend

class QueueItemLabelOrState(
    val send: QueuedSend,
    val classId: Int,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        when (classId) {
            // Label of the queued send, one line
            0 -> {
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    Text(send.label, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 2, false, 1,
                            0, null, null, composer, 0, 3120, 120830)
                }
            }
            // State indicator of the queued send
            else -> {
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Each state branch sits in its own replace group with a distinct key, so a
                    // state change replaces the old indicator's slots instead of reusing them.
                    // Ordinal 0 shows a schedule icon, 1 shows a 22 dp progress spinner with a 2
                    // dp stroke, and 2 shows an error-outline icon.
                    when (send.state.ordinal) {
                        0 -> {
                            composer.startReplaceGroup(1566324150)
                            Icon(Icons.Filled.Schedule, null, null, 0L, composer, 48, 12)
                            composer.endReplaceGroup()
                        }
                        1 -> {
                            composer.startReplaceGroup(1566320407)
                            CircularProgressIndicator(Modifier.size(22.dp), 0L, 2.dp, 0L, 0, composer, 390, 26)
                            composer.endReplaceGroup()
                        }
                        2 -> {
                            composer.startReplaceGroup(1566326882)
                            // The tint is the current color scheme's error color, read from
                            // LocalColorScheme at this point.
                            Icon(Icons.Filled.ErrorOutline, null, null,
                                    composer.consume(LocalColorScheme).error, composer, 48, 4)
                            composer.endReplaceGroup()
                        }
                        else -> {
                            // Any other ordinal opens and closes an empty group, which keeps
                            // groups balanced, and then throws NoWhenBranchMatchedException.
                            composer.startReplaceGroup(1566318569)
                            composer.endReplaceGroup()
                            throw NoWhenBranchMatchedException()
                        }
                    }
                }
            }
        }
    }
}
