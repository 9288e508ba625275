/*
 * Holds ready-made composable content for lists and buttons, each value drawing one or two
 * localized labels, sometimes beside an icon. Values typed `RowScope` fit any slot that takes row
 * content, such as a Material3 `Button`'s content; `LazyItemScope` values fit the content of a
 * lazy-list `item`. Each value is a stateless lambda created once with the object, so screens can
 * share it. Every `stringResource` call resolves during composition, so the labels follow the
 * current locale and configuration.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.Computer
import androidx.compose.material.icons.filled.DocumentScanner
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Map
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calnoro.personalbridge.R

/** Shared content lambdas for buttons and list items across the screens. */
internal object ComponentsLambda {

    /**
     * The text color is read from the current `MaterialTheme` each time this composes, so the
     * muted body text follows theme changes.
     */
    val `lambda-1`: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.findphone_body),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }

    /**
     * A bold 16 sp heading; the 4 dp top padding applies to this `Text` alone, separating it from
     * whatever sits above it in the list.
     */
    val `lambda-2`: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.about_business),
            fontWeight = FontWeight.Bold,
            fontSize = 16.sp,
            modifier = Modifier.padding(top = 4.dp),
        )
    }

    val `lambda-3`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.retry),
        )
    }

    val `lambda-4`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.about_biz_check),
        )
    }

    /**
     * `contentDescription` is null, so accessibility services skip the icon and read only the
     * label. The 8 dp `Spacer` sits inside the row, so its width is a horizontal gap between icon
     * and text.
     */
    val `lambda-5`: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.DocumentScanner,
            contentDescription = null,
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = stringResource(R.string.scan_doc_start),
        )
    }

    /**
     * Same icon, 8 dp gap, label layout as `lambda-5`, with a different icon and label.
     */
    val `lambda-6`: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Computer,
            contentDescription = null,
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = stringResource(R.string.scan_send_pc),
        )
    }

    val `lambda-7`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.share),
        )
    }

    val `lambda-8`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.scan_again),
        )
    }

    // Empty row content.
    val `lambda-9`: @Composable RowScope.() -> Unit = {
    }

    /**
     * The `Column` stacks a large arrow above its label inside the row slot, both centered
     * horizontally.
     */
    val `lambda-10`: @Composable RowScope.() -> Unit = {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // At 48 dp the arrow is much larger than the icons in the other button values.
            Icon(
                imageVector = Icons.Default.KeyboardArrowRight,
                contentDescription = null,
                modifier = Modifier.size(48.dp),
            )
            Text(
                text = stringResource(R.string.slides_next),
                style = MaterialTheme.typography.titleLarge,
            )
        }
    }

    /**
     * Uses `titleMedium`, one step smaller than the `titleLarge` label of `lambda-10`.
     */
    val `lambda-11`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.slides_previous),
            style = MaterialTheme.typography.titleMedium,
        )
    }

    val `lambda-12`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.slides_start),
        )
    }

    val `lambda-13`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.slides_end),
        )
    }

    val `lambda-14`: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.notif_body),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }

    val `lambda-15`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.notif_grant_access),
        )
    }

    /**
     * Two texts: a bold heading with 8 dp top padding, then a muted 13 sp body.
     */
    val `lambda-16`: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.notif_replies),
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(top = 8.dp),
        )
        Text(
            text = stringResource(R.string.notif_replies_body),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 13.sp,
        )
    }

    /**
     * Heading only, styled like the first text of `lambda-16` (bold, 8 dp top padding).
     */
    val `lambda-17`: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.notif_per_app),
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(top = 8.dp),
        )
    }

    /**
     * The label color is fixed white rather than taken from the theme, so readability depends on
     * the background the caller supplies.
     */
    val `lambda-18`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.stop),
            color = Color.White,
        )
    }

    val `lambda-19`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.deny),
        )
    }

    val `lambda-20`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.back),
        )
    }

    val `lambda-21`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.find_action),
        )
    }

    val `lambda-22`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.grant),
        )
    }

    /**
     * Renders the same `open_settings` label as `lambda-26`; the two are separate values, so
     * changing one leaves the other as it is.
     */
    val `lambda-23`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.open_settings),
        )
    }

    val `lambda-24`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.findphone_location_off),
        )
    }

    /**
     * Passes the resolved note text and the Info icon to `InfoCard` by position; the text comes
     * first and the icon second.
     */
    val `lambda-25`: @Composable LazyItemScope.() -> Unit = {
        InfoCard(
            stringResource(R.string.findphone_background_note),
            Icons.Default.Info,
        )
    }

    val `lambda-26`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.open_settings),
        )
    }

    /**
     * Uses the auto-mirrored `VolumeUp` icon, which flips in right-to-left layouts; the layout
     * otherwise matches `lambda-5`.
     */
    val `lambda-27`: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.VolumeUp,
            contentDescription = null,
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = stringResource(R.string.findphone_test),
        )
    }

    val `lambda-28`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.ok),
        )
    }

    val `lambda-29`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.cancel),
        )
    }

    /**
     * `run` only executes its block. It adds no layout node, so the icon, spacer and text are
     * placed directly in the row.
     */
    val `lambda-30`: @Composable RowScope.() -> Unit = {
        run {
            // At 18 dp the icon is smaller than the default icon size used in the other button
            // values.
            Icon(
                imageVector = Icons.Default.Map,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
            )
            // A 6 dp gap, narrower than the 8 dp used in the other icon-and-label values, to match
            // the smaller icon.
            Spacer(modifier = Modifier.width(6.dp))
            Text(
                text = stringResource(R.string.find_open_map),
            )
        }
    }
}
