/*
 * Stores a modifier, width and inner content so ReadableWidth can be supplied as a reusable
 * composable lambda and drawn when invoked.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

class ReadableWidthContent(
    private val modifier: Modifier,
    private val width: Dp,
    private val content: @androidx.compose.runtime.Composable () -> Unit,
) : @androidx.compose.runtime.Composable () -> Unit {
    @androidx.compose.runtime.Composable
    override fun invoke() {
        ReadableWidth(modifier, width, content)
    }
}
