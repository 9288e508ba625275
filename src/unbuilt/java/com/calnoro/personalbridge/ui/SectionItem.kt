/*
 * Draws one tile section of the home list: a header from a string resource, then a TileGrid of the
 * given tiles in the given number of columns. classId picks the header: 0 gives the Send header, 1
 * the Tools header, and any other value the Advanced header. Only the Advanced branch adds a small
 * hint line under the grid. The send field holds the tiles of whichever section is drawn, not only
 * the Send tiles.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.`Modifier$Companion`
import androidx.compose.ui.res.StringResources_androidKt
import com.calnoro.personalbridge.R

// Lazy list item for a tile section: 0 = Send, 1 = Tools, otherwise Advanced (with a hint line).
class SectionItem(
    @JvmField val send: List<*>,
    @JvmField val columns: Int,
    @JvmField val classId: Int,
) : (LazyItemScopeImpl, ComposerImpl, Int) -> Unit {
    override fun invoke(scope: LazyItemScopeImpl, composer: ComposerImpl, changed: Int) {
        when (classId) {
            0 -> {
                // Each branch skips itself when the changed mask test passes and the composer is
                // skipping, so an unchanged section is not recomposed.
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    ComponentsKt.SectionHeader(
                        StringResources_androidKt.stringResource(R.string.section_send, composer),
                        null, null, composer, 0, 6,
                    )
                    // The three sections receive the same columns value from the list builder, so
                    // their grids line up column for column.
                    ComponentsKt.TileGrid(send, columns, null, composer, 0)
                }
            }
            1 -> {
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    ComponentsKt.SectionHeader(
                        StringResources_androidKt.stringResource(R.string.tools, composer),
                        null, null, composer, 0, 6,
                    )
                    // Same layout as the Send branch; only the header's string resource differs.
                    ComponentsKt.TileGrid(send, columns, null, composer, 0)
                }
            }
            else -> {
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    ComponentsKt.SectionHeader(
                        StringResources_androidKt.stringResource(R.string.advanced, composer),
                        null, null, composer, 0, 6,
                    )
                    ComponentsKt.TileGrid(send, columns, null, composer, 0)
                    // The hint is drawn after the grid and styled from the composition locals: the
                    // theme's bodySmall typography and the onSurfaceVariant colour. Its modifier
                    // applies Space.sm padding so the hint sits apart from the grid above it.
                    val hint = StringResources_androidKt.stringResource(R.string.advanced_hint, composer)
                    val bodySmall = (composer.consume(TypographyKt.LocalTypography) as Typography).bodySmall
                    val onSurfaceVariant =
                        (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant
                    TextKt.Text__4IGK_g(
                        hint,
                        PaddingKt.`padding_qDBjuR0$default`(`Modifier$Companion`.`$$INSTANCE`, 0.0f, Space.sm, 0.0f, 0.0f, 13),
                        onSurfaceVariant, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, bodySmall, composer, 48, 0, 65528,
                    )
                }
            }
        }
    }
}
