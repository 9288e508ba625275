/*
 * Bundles an image vector, modifier, size, container color and content color, then forwards them
 * unchanged to TonalIcon when invoked, so the icon can be stored and used as composable content.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp

class TonalIconContent(
    private val vector: ImageVector,
    private val modifier: Modifier,
    private val size: Dp,
    private val containerColor: Color,
    private val contentColor: Color,
) : @androidx.compose.runtime.Composable () -> Unit {
    @androidx.compose.runtime.Composable
    override fun invoke() {
        TonalIcon(vector, modifier, size, containerColor, contentColor)
    }
}
