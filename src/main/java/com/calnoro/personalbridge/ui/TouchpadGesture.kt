package com.calnoro.personalbridge.ui

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.positionChange
import org.json.JSONObject
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt

internal suspend fun AwaitPointerEventScope.handleTouchpadGesture(pending: MutableList<JSONObject>) {
    val down = awaitFirstDown()
    val startedAt = System.currentTimeMillis()
    var totalDistance = 0f
    var maxPointers = 1
    // Scroll not yet sent: slow drags add up until a whole step is reached.
    var scrollRest = 0f
    var event = awaitPointerEvent()
    while (true) {
        // Gather all currently pressed changes.
        val activeChanges = event.changes.filter { c -> c.pressed }
        if (activeChanges.isEmpty()) break
        maxPointers = max(maxPointers, activeChanges.size)
        // Only the first pressed pointer's movement drives scroll, move and tap distance.
        val first = activeChanges.first()

        val delta = first.positionChange()
        totalDistance += abs(delta.x) + abs(delta.y)

        if (activeChanges.size >= 2) {
            // Two (or more) fingers => scroll.
            // Scale pointer delta into a reasonable scroll amount.
            val dx = 0
            // Negate and divide by 12: an upward drag of 24 px (delta.y -24) scrolls dy 2.
            scrollRest -= delta.y / 12f
            val dy = scrollRest.roundToInt() // up = positive
            scrollRest -= dy
            if (dy != 0) queueTouchpadEvent(pending, JSONObject().put("t", "scroll").put("dx", dx).put("dy", dy))
        } else {
            // One finger => cursor move.
            val mx = delta.x * 1.6f
            val my = delta.y * 1.6f
            queueTouchpadEvent(pending, JSONObject().put("t", "move").put("dx", mx).put("dy", my))
        }

        // Consume.
        event.changes.forEach { c -> c.consume() }

        event = awaitPointerEvent()
    }

    // Small => tap. Distinguish by pointer count & duration.
    if (totalDistance < 12f) {
        val elapsed = System.currentTimeMillis() - startedAt
        val kind = when {
            // Two fingers at any point, or a hold over 450 ms, gives a right click.
            maxPointers >= 2 -> "right"
            elapsed > 450 -> "right"
            else -> "left"
        }
        queueTouchpadEvent(pending, JSONObject().put("t", "click").put("button", kind))
    }
    
    down.consume()
}
