/*
 * Holds one tappable tile's icon, label, click handler and enabled flag, which defaults to true.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.ui.graphics.vector.ImageVector

data class Tile(
    val icon: ImageVector,
    val label: String,
    val enabled: Boolean = true,
    val onClick: () -> Unit,
)
