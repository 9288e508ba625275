/*
 * Restart lambda that calls CheckRow again with the arguments it captured, so that composable can
 * recompose on its own.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.graphics.vector.ImageVector

class CheckRowRestart(
    val icon: ImageVector,
    val title: String,
    val description: String,
    val ok: Boolean,
    val actionLabel: String,
    val onAction: Function0<Unit>,
    val changed: Int,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, force: Int) {
        // The stored flags get their lowest bit set and pass through updateChangedFlags before the
        // call.
        val flags = updateChangedFlags(changed or 1)
        CheckRow(icon, title, description, ok, actionLabel, onAction, composer, flags)
    }
}
