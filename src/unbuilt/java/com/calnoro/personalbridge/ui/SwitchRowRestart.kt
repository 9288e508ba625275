/*
 * Restart lambda that calls SwitchRow again with the icon, texts, checked and enabled states, and
 * change callback it captured.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.graphics.vector.ImageVector

class SwitchRowRestart(
    val icon: ImageVector,
    val title: String,
    val description: String,
    val checked: Boolean,
    val enabled: Boolean,
    val onChange: Function1<Boolean, Unit>,
    val changed: Int,
    val changed1: Int,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, force: Int) {
        // Only the first flag word gets its lowest bit set and goes through updateChangedFlags;
        // changed1 is passed on exactly as stored.
        val flags = updateChangedFlags(changed or 1)
        SwitchRow(icon, title, description, checked, enabled, onChange, composer, flags, changed1)
    }
}
