/*
 * Renders one of three unrelated pieces of UI from the same steps list, picked by kind: a numbered
 * instruction list, a transfers section header, or a share label whose wording depends on how many
 * items the list holds. The scope argument is never read, so callers can pass any value. kind and
 * steps are fixed at construction, so showing a different layout needs a new instance.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.unit.dp

import com.calnoro.personalbridge.R

/**
 * Composable content selected by kind:
 * 0 = numbered step rows, 1 = transfers section header, else = share button label.
 */
internal class StepsPageContent(
    private val steps: List<Pair<ImageVector, Int>>,
    private val kind: Int,
) {
    @Composable
    operator fun invoke(scope: Any) {
        // Kinds other than 0 and 1 take the share branch. A list of exactly one pair gives the
        // singular label, while a list of zero, two or more pairs gives the share-all label.
        when (kind) {
            0 -> {
                Column(
                    modifier = Modifier.padding(Space.xl),
                    verticalArrangement = Arrangement.spacedBy(Space.xl),
                ) {
                    // Numbers are 1-based in list order, so the first pair shows 1. Each pair
                    // supplies the trailing icon and the string resource for the text.
                    steps.forEachIndexed { i, (icon, textRes) ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Box(
                                modifier = Modifier
                                    .size(36.dp)
                                    .clip(CircleShape)
                                    .background(MaterialTheme.colorScheme.primary),
                                contentAlignment = Alignment.Center,
                            ) {
                                Text(
                                    "${i + 1}",
                                    style = MaterialTheme.typography.titleSmall,
                                    color = MaterialTheme.colorScheme.onPrimary,
                                )
                            }
                            Spacer(modifier = Modifier.width(Space.lg))
                            // weight(1f) gives the text all the width left after the badge,
                            // spacers and icon, so long text wraps instead of pushing the icon off
                            // the row.
                            Text(
                                text = stringResource(id = textRes),
                                modifier = Modifier.weight(1f),
                                style = MaterialTheme.typography.bodyLarge,
                            )
                            Spacer(modifier = Modifier.width(Space.sm))
                            // The icon is decorative and has no content description, since the
                            // step text carries the meaning.
                            Icon(
                                imageVector = icon,
                                contentDescription = null,
                                tint = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                    }
                }
            }
            1 -> {
                // The trailing action receives the same steps list that the other kinds use.
                SectionHeader(stringResource(id = R.string.section_transfers)) {
                    TransfersShareAction(steps)
                }
            }
            else -> {
                // Label of the share button
                Text(
                    text = stringResource(
                        id = if (steps.size == 1) R.string.share
                        else R.string.share_all,
                    ),
                )
            }
        }
    }
}

/**
 * The share action of kind 1's transfers header. Nothing in the app draws kind 1 (Home draws its
 * transfers header with its own share buttons, ReceivedActions), so this draws nothing.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
private fun TransfersShareAction(steps: List<Pair<ImageVector, Int>>) {
}
