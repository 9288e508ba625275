/*
 * Draws a backup progress card whose contents depend on mode: mode 0 draws a Material card and
 * fills it with a second instance built with mode 1, and any other mode draws the padded column
 * itself. The column shows a done-of-total label over a determinate bar when progress is present
 * with a positive total, and otherwise a checking label over an indeterminate bar.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BackupProgress

/**
 * Live progress for a running backup. Until the total is known the card shows
 * an indeterminate `LinearProgressIndicator`.
 */
internal class BackupProgressCard(
    private val progress: BackupProgress?,
    private val mode: Int,
) {
    /**
     * The receiver argument is never read; it only lets the card be invoked from a scope, as the
     * mode 0 branch does with the card's own scope.
     */
    @Composable
    operator fun invoke(receiver: Any) {
        when (mode) {
            0 -> {
                // Passes the same progress with mode 1, so the inner instance takes the else
                // branch and no second card is nested.
                Card(shape = MaterialTheme.shapes.large) { BackupProgressCard(progress, 1)(this) }
            }

            else -> {
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // A null progress maps to zero, so the single check below sends both the null
                    // case and a zero or negative total to the indeterminate branch.
                    val total = progress?.total ?: 0L
                    if (progress != null && total > 0) {
                        Text(
                            stringResource(
                                R.string.backup_progress,
                                progress.done, total
                            ),
                            fontWeight = FontWeight.SemiBold,
                        )
                        Spacer(
                            Modifier
                                .height(
                                    8
                                        .dp
                                )
                        )
                        // Remembers a lambda keyed on progress, so a new progress value builds a
                        // new one; for example done 30 of total 120 gives 0.25. The total is
                        // positive here because of the check above.
                        val fraction = remember(progress) {
                            { progress.done.toFloat() / progress.total }
                        }
                        LinearProgressIndicator(
                            fraction,
                            Modifier
                                .fillMaxWidth()
                        )
                    } else {
                        Text(
                            stringResource(R.string.backup_checking),
                            fontWeight = FontWeight.SemiBold,
                        )
                        Spacer(
                            Modifier
                                .height(
                                    8
                                        .dp
                                )
                        )
                        LinearProgressIndicator(Modifier.fillMaxWidth())
                    }
                }
            }
        }
    }
}
