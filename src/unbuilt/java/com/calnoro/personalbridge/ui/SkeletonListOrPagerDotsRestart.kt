/*
 * Captures a count and a modifier and, when invoked with a composer, recomposes SkeletonList for
 * classId 0 or PagerDots for any other id.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

// Recomposes SkeletonList (id 0) or PagerDots (other ids) with the captured arguments.
class SkeletonListOrPagerDotsRestart(val count: Int, val modifier: Modifier, val changed: Int, val classId: Int) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val id = classId
        val composer = p1 as ComposerImpl
        when (id) {
            0 -> {
                val flags = updateChangedFlags(changed or 1)
                // Both branches pass the arguments in the order count, flags, composer, modifier,
                // with bit 0 of the captured mask set.
                SkeletonList(count, flags, composer, modifier)
                return Unit
            }
            else -> {
                val flags = updateChangedFlags(changed or 1)
                PagerDots(count, flags, composer, modifier)
                return Unit
            }
        }
    }
}
