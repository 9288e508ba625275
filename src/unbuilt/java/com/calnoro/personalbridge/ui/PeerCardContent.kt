/*
 * Same pattern for PeerCard: invoking it calls PeerCard again with the captured peer, multi and
 * showOs values. It uses the stored flags with bit 0x1 set, after updateChangedFlags, in place of
 * the changed argument.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

import com.calnoro.personalbridge.surfaces.PeerCard

class PeerCardContent(
    private val p: com.calnoro.personalbridge.surfaces.PeerInfo,
    private val multi: Boolean,
    private val showOs: Boolean,
    private val flags: Int,
) : Function2<Composer?, Int, Unit> {
    override fun invoke(c: Composer?, changed: Int) {
        PeerCard(
            p,
            multi,
            showOs,
            c,
            updateChangedFlags(flags or 0x1),
        )
    }
}
