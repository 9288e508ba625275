/*
 * Keeps the active flag, label and modifier and renders StatusPill with them each time the
 * composable lambda is invoked.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.ui.Modifier

class StatusPillContent(
    private val active: Boolean,
    private val label: String,
    private val modifier: Modifier,
) : @androidx.compose.runtime.Composable () -> Unit {
    @androidx.compose.runtime.Composable
    override fun invoke() {
        StatusPill(active, label, modifier)
    }
}
