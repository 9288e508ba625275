package com.calnoro.personalbridge.ui

import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.SemanticsProperties

// Marks the node as selected or not for accessibility services.
class SelectedSemantics(
    @JvmField val sel: Boolean,
) : (SemanticsConfiguration) -> Unit {
    /**
     * Writes sel on every call, so both false and true are stated explicitly.
     */
    override fun invoke(configuration: SemanticsConfiguration) {
        val key = SemanticsProperties.Selected
        key.setValue(configuration, sel)
    }
}
