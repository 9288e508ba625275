/*
 * Recomposes OfflineHint, LinkRow or Footer. All three take the same text and click callback, so
 * one class with a kind switch holds their arguments. Each call forces recomposition by setting
 * the lowest changed bit.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.updateChangedFlags

// Recomposes one of the small composables; kind picks which one.
class OfflineHintLinkOrFooterRestart(
    val text: String,
    val onClick: Function0<Unit>,
    val changed: Int,
    val kind: Int,
) : Function2<Any?, Any?, Any> {

    override fun invoke(p1: Any?, p2: Any?): Any {
        val composerImpl = p1 as ComposerImpl
        // Kind 0 picks OfflineHint and kind 1 picks LinkRow. Any other value, such as 2 or -1,
        // picks Footer.
        when (kind) {
            0 -> {
                val flags = updateChangedFlags(changed or 1)
                OfflineHint(text, onClick, composerImpl, flags)
            }
            1 -> {
                val flags = updateChangedFlags(changed or 1)
                LinkRow(text, onClick, composerImpl, flags)
            }
            else -> {
                val flags = updateChangedFlags(changed or 1)
                Footer(text, onClick, composerImpl, flags)
            }
        }
        return Unit
    }
}
