package com.calnoro.personalbridge.ui

import androidx.compose.ui.unit.dp

/**
 * The spacing scale, in dp: 2, 4, 8, 12, 16, 20, 24, 32.
 */
object Space {
    val xxs = 2.dp
    val xs = 4.dp
    val sm = 8.dp
    val md = 12.dp
    val lg = 16.dp
    val xl = 20.dp
    val xxl = 24.dp
    val xxxl = 32.dp

    /**
     * The gutter is tied to xl (20 dp), so changing xl also moves the gutter.
     */
    val gutter = xl

    /** The maximum width of the content column. */
    val maxContent = 840.dp
}
