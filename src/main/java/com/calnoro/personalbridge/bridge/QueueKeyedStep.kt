/*
 * Performs one of several steps, chosen by classId. Steps 0 and 2 remove the entry whose id equals
 * value. Step 1 clears retry delays. Step 3 and any other id set value as a content description on
 * a Glance or Compose semantics configuration.
 */
package com.calnoro.personalbridge.bridge

import androidx.compose.ui.semantics.contentDescription
import androidx.glance.semantics.SemanticsConfiguration
import androidx.glance.semantics.SemanticsProperties

data class QueueKeyedStep(private val value: String?, private val classId: Int) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? {
        when (classId) {
            0, 2 -> {
                val cur = input as List<QueuedSend>

                val removed = cur.firstOrNull { it.id == value }
                // Returns the remaining list and the removed entry, or null if no id matched; an
                // unchanged list lets mutate skip persisting.
                return Pair(cur.filter { it.id != value }, removed)
            }
            1 -> {
                val cur = input as List<QueuedSend>

                var changed = false
                val updated = cur.map {
                    // A null value matches every device; only WAITING entries that have a delay
                    // are reset.
                    if (it.state == QueueState.WAITING && it.nextAttemptAt > 0 && (value == null || it.deviceId == value)) {
                        changed = true
                        it.copy(nextAttemptAt = 0)
                    } else {
                        it
                    }
                }
                return Pair(updated, changed)
            }
            3 -> {
                (input as SemanticsConfiguration).set(SemanticsProperties.ContentDescription, listOf(value!!))
                return Unit
            }
            else -> {
                (input as androidx.compose.ui.semantics.SemanticsConfiguration).contentDescription = value!!
                return Unit
            }
        }
    }
}
