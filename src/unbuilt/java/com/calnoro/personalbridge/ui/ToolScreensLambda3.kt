/*
 * Supplies the fixed contents for buttons and list items: each instance carries a `classId`, and
 * Compose calls it as a three-argument function with a scope, the composer and change flags.
 * `invoke` checks the scope type, decides whether to skip, and otherwise renders `Content`, which
 * picks one label, icon row or info card for that id. The companion holds one shared instance per
 * id from 0 to 17, so callers reuse these objects rather than building new lambdas on each
 * recomposition.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Computer
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calnoro.personalbridge.R

/**
 * `classId` alone selects what `Content` draws; it is fixed at construction, so each instance
 * always renders the same content.
 */
class `ComposableSingletons$ToolScreensKt$lambda_3$1`(
    val classId: Int,
) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * `p1` is the receiver scope, `p2` the active `Composer` and `p3` the change bitmask, all
     * passed untyped.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val composer = p2 as Composer
        val changed = (p3 as Number).toInt()
        // Cases 1 and 16 are lazy list item content, all others are button row content
        when (classId) {
            // The cast result is discarded; it only checks the scope type, and a mismatched scope
            // throws `ClassCastException` before anything is drawn.
            1, 16 -> p1 as LazyItemScope
            else -> p1 as RowScope
        }

        // Skipping happens only when bit 0x01 is clear, bit 0x10 is set and the composer allows
        // skipping. For example, `changed` = 0x10 jumps to the group end and keeps the earlier
        // output, while 0x11 or 0x00 always re-renders.
        if ((changed and 0x11) == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val content: @Composable () -> Unit = { Content() }
            // A composable lambda is compiled to a function taking the composer and its change flags
            @Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
            (content as (Composer, Int) -> Unit)(composer, 0)
        }
        // `Function3` returns `Any?`, so `Unit` is returned explicitly on both branches.
        return Unit
    }

    @Composable
    private fun Content() {
        when (classId) {
            // Ids 0, 6 and 9 render the same cancel label, so changing that text affects all three
            // users.
            0 -> Text(text = stringResource(R.string.cancel))

            // Smaller 12sp text in `onSurfaceVariant` sets this item apart from the primary
            // labels.
            1 -> Text(
                text = stringResource(R.string.backup_pc_permission),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp,
            )

            2 -> Text(text = stringResource(R.string.snippets_sync))

            3 -> {
                // The icon has no content description because the text beside it already labels
                // the button.
                Icon(
                    Icons.Default.ContentCopy,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                )
                // The 4dp spacer keeps the 18dp icon from touching the label; id 4 uses the same
                // sizes.
                Spacer(modifier = Modifier.width(4.dp))
                Text(text = stringResource(R.string.copy))
            }

            4 -> {
                Icon(
                    Icons.Default.Computer,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                )
                Spacer(modifier = Modifier.width(4.dp))
                Text(text = stringResource(R.string.snippets_to_pc))
            }

            5 -> Text(text = stringResource(R.string.save))

            6 -> Text(text = stringResource(R.string.cancel))

            7 -> Text(text = stringResource(R.string.open))

            // The error color marks this delete label apart from id 10, whose delete text uses the
            // default color.
            8 -> Text(
                text = stringResource(R.string.delete),
                color = MaterialTheme.colorScheme.error,
            )

            9 -> Text(text = stringResource(R.string.cancel))

            10 -> Text(text = stringResource(R.string.delete))

            11 -> Text(text = stringResource(R.string.mydrop_open))

            12 -> Text(text = stringResource(R.string.mydrop_save))

            13 -> Text(text = stringResource(R.string.mydrop_copy))

            14 -> Text(text = stringResource(R.string.share))

            15 -> Text(text = stringResource(R.string.save_to_downloads))

            // The explanation string and shield icon go to `InfoCard`, which draws the list item.
            16 -> InfoCard(
                stringResource(R.string.certs_explain),
                Icons.Default.Shield,
            )

            else -> Text(text = stringResource(R.string.permissions_open))
        }
    }

    companion object {
        @JvmField
        val INSTANCE =
            `ComposableSingletons$ToolScreensKt$lambda_3$1`(0)

        @JvmField
        val `INSTANCE$1` =
            `ComposableSingletons$ToolScreensKt$lambda_3$1`(1)

        @JvmField
        val `INSTANCE$2` =
            `ComposableSingletons$ToolScreensKt$lambda_3$1`(2)

        @JvmField
        val `INSTANCE$3` =
            `ComposableSingletons$ToolScreensKt$lambda_3$1`(3)

        @JvmField
        val `INSTANCE$4` =
            `ComposableSingletons$ToolScreensKt$lambda_3$1`(4)

        @JvmField
        val `INSTANCE$5` =
            `ComposableSingletons$ToolScreensKt$lambda_3$1`(5)

        @JvmField
        val `INSTANCE$6` =
            `ComposableSingletons$ToolScreensKt$lambda_3$1`(6)

        @JvmField
        val `INSTANCE$7` =
            `ComposableSingletons$ToolScreensKt$lambda_3$1`(7)

        @JvmField
        val `INSTANCE$8` =
            `ComposableSingletons$ToolScreensKt$lambda_3$1`(8)

        @JvmField
        val `INSTANCE$9` =
            `ComposableSingletons$ToolScreensKt$lambda_3$1`(9)

        @JvmField
        val `INSTANCE$10` =
            `ComposableSingletons$ToolScreensKt$lambda_3$1`(10)

        @JvmField
        val `INSTANCE$11` =
            `ComposableSingletons$ToolScreensKt$lambda_3$1`(11)

        @JvmField
        val `INSTANCE$12` =
            `ComposableSingletons$ToolScreensKt$lambda_3$1`(12)

        @JvmField
        val `INSTANCE$13` =
            `ComposableSingletons$ToolScreensKt$lambda_3$1`(13)

        @JvmField
        val `INSTANCE$14` =
            `ComposableSingletons$ToolScreensKt$lambda_3$1`(14)

        @JvmField
        val `INSTANCE$15` =
            `ComposableSingletons$ToolScreensKt$lambda_3$1`(15)

        @JvmField
        val `INSTANCE$16` =
            `ComposableSingletons$ToolScreensKt$lambda_3$1`(16)

        @JvmField
        val `INSTANCE$17` =
            `ComposableSingletons$ToolScreensKt$lambda_3$1`(17)
    }
}
