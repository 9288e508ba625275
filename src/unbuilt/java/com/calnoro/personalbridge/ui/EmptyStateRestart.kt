/*
 * Stores the arguments of one EmptyState call and, when invoked with a composer, calls
 * EmptyState_FHprtrg with them, ignoring the second argument and returning Unit.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

// Recomposes EmptyState with the captured arguments.
class EmptyStateRestart(
    val icon: ImageVector,
    val title: String,
    val body: String,
    val modifier: Modifier,
    val iconColor: Long,
    val button: Function2<*, *, *>,
    val changed: Int,
    val defaults: Int,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as ComposerImpl
        // Bit 0 is set in the captured mask before updateChangedFlags, while defaults is passed
        // through untouched.
        val flags = updateChangedFlags(changed or 1)
        val icon = this.icon
        val button = this.button
        val defaults = this.defaults
        EmptyState_FHprtrg(icon, title, body, modifier, iconColor, button, composer, flags, defaults)
        return Unit
    }
}
