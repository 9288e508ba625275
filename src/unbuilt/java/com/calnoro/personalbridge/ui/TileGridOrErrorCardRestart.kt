/*
 * Replays either a TileGrid or an ErrorCard call from captured arguments when invoked with a
 * composer. The list-based constructor sets classId 0 and the retry-based one sets 1, and the
 * shared fields hold different values depending on which constructor ran.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import kotlin.jvm.functions.Function0

// Recomposes TileGrid (id 0) or ErrorCard (id 1) with the captured arguments.
class TileGridOrErrorCardRestart : Function2<Any?, Any?, Any?> {
    val classId: Int
    val subject: Any?
    val modifierOrRetry: Any?
    val columnsOrChanged: Int
    /**
     * Holds the changed mask for TileGrid and the defaults for ErrorCard; columnsOrChanged holds
     * either the column count or the ErrorCard changed mask.
     */
    val changedOrDefaults: Int

    constructor(message: String, onRetry: Function0<*>, changed: Int, defaults: Int) {
        this.classId = 1
        this.subject = message
        this.modifierOrRetry = onRetry
        this.columnsOrChanged = changed
        this.changedOrDefaults = defaults
    }

    constructor(tiles: List<*>, columns: Int, modifier: Modifier, changed: Int) {
        this.classId = 0
        this.subject = tiles
        this.columnsOrChanged = columns
        this.modifierOrRetry = modifier
        this.changedOrDefaults = changed
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val id = classId
        val composer = p1 as ComposerImpl
        when (id) {
            0 -> {
                val flags = updateChangedFlags(changedOrDefaults or 1)
                TileGrid(subject as List<*>, columnsOrChanged, modifierOrRetry as Modifier, composer, flags)
                return Unit
            }
            else -> {
                // For ErrorCard the changed mask sits in columnsOrChanged, so a captured 4 becomes
                // 5 here, while changedOrDefaults passes through unchanged as defaults.
                val flags = updateChangedFlags(columnsOrChanged or 1)
                val onRetry = modifierOrRetry as Function0<Unit>
                val defaults = changedOrDefaults
                ErrorCard(subject as String, onRetry, composer, flags, defaults)
                return Unit
            }
        }
    }
}
