/*
 * Restart lambda that calls Summary again with the captured ok flag and the stored flags, lowest
 * bit set, after updateChangedFlags.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class SummaryRestart(
    val changed: Int,
    val ok: Boolean,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, force: Int) {
        Summary(updateChangedFlags(changed or 1), composer, ok)
    }
}
