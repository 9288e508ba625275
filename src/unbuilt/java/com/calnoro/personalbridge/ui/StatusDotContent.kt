/*
 * Captures an on flag, modifier and size and renders StatusDot with them, so the dot can be handed
 * over as composable content.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

class StatusDotContent(
    private val on: Boolean,
    private val modifier: Modifier,
    private val size: Dp,
) : @androidx.compose.runtime.Composable () -> Unit {
    @androidx.compose.runtime.Composable
    override fun invoke() {
        StatusDot(on, modifier, size)
    }
}
