/*
 * Captures the arguments for one of four composable calls and replays that call when invoked with
 * a composer. classId picks the call: the row-scope constructor always yields 1 for SendButton,
 * while the general constructor takes its id from the caller, so 0, 2 and any other value select
 * SectionHeader, Bar and InfoCard. Fields are shared across calls, so target, content and the two
 * integers are cast differently in each branch.
 */
package com.calnoro.personalbridge.ui

import android.content.Intent
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.glance.layout.RowScopeImplInstance
import com.calnoro.personalbridge.surfaces.SendButton
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function3

// Recomposes SectionHeader (0), SendButton (1), Bar (2) or InfoCard (other ids) with the captured arguments.
class HeaderSendBarOrInfoCardRestart : Function2<Any?, Any?, Any?> {
    /**
     * Any id above 2, or below 0, reaches the InfoCard branch.
     */
    val classId: Int
    val target: Any?
    val changedOrIcon: Int
    val text: String
    val content: Any?
    val defaultsOrChanged: Int

    /**
     * For SendButton the integer icon goes into changedOrIcon and the changed mask into
     * defaultsOrChanged, the reverse of the general constructor's layout.
     */
    constructor(row: RowScopeImplInstance, icon: Int, text: String, intent: Intent, changed: Int) {
        this.classId = 1
        this.target = row
        this.changedOrIcon = icon
        this.text = text
        this.content = intent
        this.defaultsOrChanged = changed
    }

    constructor(text: String, target: Any?, content: Function<*>, changed: Int, defaults: Int, classId: Int) {
        this.classId = classId
        this.text = text
        this.target = target
        this.content = content
        this.changedOrIcon = changed
        this.defaultsOrChanged = defaults
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (classId) {
            0 -> {
                val composer = p1 as ComposerImpl
                val flags = updateChangedFlags(changedOrIcon or 1)
                val trailing = content as Function2<*, *, *>
                val defaults = defaultsOrChanged
                SectionHeader(text, target as Modifier, trailing, composer, flags, defaults)
                return Unit
            }
            1 -> {
                val composer = p1 as ComposerImpl
                // Here the changed mask lives in defaultsOrChanged, so that is the field that gets
                // bit 0 set, while changedOrIcon is passed on as the icon.
                val flags = updateChangedFlags(defaultsOrChanged or 1)
                val label = text
                val intent = content as Intent
                SendButton(target as RowScopeImplInstance, changedOrIcon, label, intent, composer, flags)
                return Unit
            }
            2 -> {
                val composer = p1 as ComposerImpl
                val flags = updateChangedFlags(changedOrIcon or 1)
                val actions = content as Function3<*, *, *, *>
                val defaults = defaultsOrChanged
                // target must hold a no-argument function for this branch, otherwise the cast
                // throws ClassCastException.
                Bar(text, target as Function0<Unit>, actions, composer, flags, defaults)
                return Unit
            }
            else -> {
                val composer = p1 as ComposerImpl
                val flags = updateChangedFlags(changedOrIcon or 1)
                val body = content as Function2<*, *, *>
                val defaults = defaultsOrChanged
                InfoCard(text, target as ImageVector, body, composer, flags, defaults)
                return Unit
            }
        }
    }
}
