/*
 * Lays out one transfer as a row: a leading icon, then a column holding the name, optional
 * percentage, optional peer name, a progress bar, a status line and, once finished, the
 * received-file actions. The caller computes the name, percentage and status text; this code only
 * places them and picks colours. `done` and `transfer.total` together choose between the
 * indeterminate and determinate bar and whether the percentage label appears.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow

import com.calnoro.personalbridge.bridge.TransferUi

/**
 * The transfer row: kind/done icon, name + peer + percentage,
 * rounded progress (indeterminate when the total is unknown),
 * and the status line; completed transfers show [ReceivedActions].
 */
internal object TransferCardContent {

    /**
     * Declared on ColumnScope, so it can only be called inside a Column; `pct` is shown exactly as
     * given, with no clamping.
     */
    @Composable
    fun ColumnScope.Content(
        transfer: TransferUi,
        colors: BridgeColors,
        peerName: String?,
        done: Boolean,
        progress: State<Float>,
        line: String,
        name: String,
        pct: Int,
    ) {
        Row(
            modifier = Modifier.padding(Space.lg),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // When done, the check icon and success colours replace the file-kind icon, whatever
            // the file type is.
            TonalIcon(
                icon = if (done) Icons.Filled.CheckCircle else kindIcon(TransferFormat.kind(transfer.file)),
                container = if (done) colors.successContainer else MaterialTheme.colorScheme.secondaryContainer,
                tint = if (done) colors.onSuccessContainer
                else MaterialTheme.colorScheme.onSecondaryContainer,
            )
            Spacer(Modifier.width(Space.md))
            // weight(1f) gives this column the width left after the icon and spacer, so long text
            // is cut off instead of widening the row.
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The name's weight makes it shrink and ellipsize first, so the percentage
                    // label stays visible at the right edge.
                    Text(
                        name,
                        style = MaterialTheme.typography.titleSmall,
                        modifier = Modifier.weight(1f),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // A total of 0 or less is treated as unknown size, so no percentage is shown
                    // then, even when pct is 0.
                    if (!done && transfer.total > 0) {
                        Text(
                            "$pct%",
                            style = MaterialTheme.typography.labelMedium,
                            color = MaterialTheme.colorScheme.primary,
                        )
                    }
                }
                // A null peer name drops that line entirely rather than leaving a blank row.
                if (peerName != null) {
                    Text(
                        peerName,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 1,
                    )
                }
                Spacer(Modifier.height(Space.sm))
                // Uses the same `total <= 0` test as the label so the two agree. A finished
                // transfer with unknown total still gets the determinate bar in the success
                // colour. The progress lambda reads the State when the bar draws, and the empty
                // drawStopIndicator draws no end marker.
                if (!done && transfer.total <= 0) LinearProgressIndicator(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(CircleShape),
                )
                else LinearProgressIndicator(
                    progress = { progress.value },
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(CircleShape),
                    color = if (done) colors.success else MaterialTheme.colorScheme.primary,
                    trackColor = MaterialTheme.colorScheme.surfaceContainerHighest,
                    drawStopIndicator = {},
                )
                Spacer(Modifier.height(Space.xs + Space.xxs))
                Text(
                    line,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // ReceivedActions appears only after completion and receives the transfer's
                // `saved` value.
                if (done) {
                    ReceivedActions(transfer.saved)
                }
            }
        }
    }
}
