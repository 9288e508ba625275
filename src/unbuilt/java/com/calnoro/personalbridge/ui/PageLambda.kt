/*
 * Restarts one of five argument-less composables chosen by kind, passing only the stored change
 * flags with the lowest bit set. Kinds 0 to 3 map to Starting, PairingProgressDialog, StepsPage
 * and WelcomePage.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.calnoro.personalbridge.update.UpdatePrompt

/**
 * Restart scope for the argument-less pages; [kind] selects which one recomposes.
 */
public class PageLambda : Function2<Composer?, Int?, Unit> {
    private final var flags: Int

    /**
     * Any value outside 0 to 3, negatives included, falls through to UpdatePrompt.
     */
    private final var kind: Int

    constructor(flags: Int, kind: Int) {
        this.flags = flags
        this.kind = kind
    }

    override fun invoke(composer: Composer?, changed: Int?) {
        when (this.kind) {
            0 -> Starting(updateChangedFlags(this.flags or 1), composer)
            1 -> PairingProgressDialog(updateChangedFlags(this.flags or 1), composer)
            2 -> StepsPage(updateChangedFlags(this.flags or 1), composer)
            3 -> WelcomePage(updateChangedFlags(this.flags or 1), composer)
            else -> UpdatePrompt(updateChangedFlags(this.flags or 1), composer)
        }
    }
}
