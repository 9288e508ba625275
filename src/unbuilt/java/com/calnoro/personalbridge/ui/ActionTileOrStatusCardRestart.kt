/*
 * Holds the arguments of one ActionTile or StatusCard call and replays that call when invoked with
 * a composer as the first argument. Each constructor fixes classId, and invoke switches on it to
 * cast the shared fields back to the types that call needs, so what each field means depends on
 * which constructor ran. The second invoke argument is ignored and Unit is always returned.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import kotlin.jvm.functions.Function0

// Recomposes ActionTile (id 0) or StatusCard (id 1) with the captured arguments.
class ActionTileOrStatusCardRestart : Function2<Any?, Any?, Any?> {
    /**
     * 0 from the ActionTile constructor and 1 from the StatusCard one; invoke treats any value
     * other than 0 as StatusCard.
     */
    val classId: Int
    val icon: ImageVector
    val label: String

    // Modifier for ActionTile, detail text for StatusCard
    val modifierOrText: Any?
    val flag: Boolean

    // click handler for ActionTile, card content for StatusCard
    val content: Function<*>
    val changed: Int

    constructor(icon: ImageVector, label: String, modifier: Modifier, selected: Boolean, onClick: Function0<*>, changed: Int) {
        this.classId = 0
        this.icon = icon
        this.label = label
        this.modifierOrText = modifier
        this.flag = selected
        this.content = onClick
        this.changed = changed
    }

    constructor(icon: ImageVector, label: String, flag: Boolean, text: String, content: ComposableLambdaImpl, changed: Int) {
        this.classId = 1
        this.icon = icon
        this.label = label
        this.flag = flag
        this.modifierOrText = text
        this.content = content
        this.changed = changed
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (classId) {
            0 -> {
                val composer = p1 as ComposerImpl
                // ORing in 1 sets bit 0 of the captured mask before updateChangedFlags, so a
                // captured 6 goes in as 7.
                val flags = updateChangedFlags(changed or 1)
                val onClick = content as Function0<Unit>
                ActionTile(icon, label, modifierOrText as Modifier, flag, onClick, composer, flags)
                return Unit
            }
            else -> {
                val composer = p1 as ComposerImpl
                val flags = updateChangedFlags(changed or 1)
                val cardContent = content as ComposableLambdaImpl
                StatusCard(icon, label, flag, modifierOrText as String, cardContent, composer, flags)
                return Unit
            }
        }
    }
}
