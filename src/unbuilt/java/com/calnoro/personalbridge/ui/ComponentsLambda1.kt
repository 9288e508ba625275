/*
 * Draws a dot in the current tint with radius a quarter of the smaller canvas side, and while
 * pulse is above zero first draws a wider, fading halo beneath it.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

// Draws the status dot, with a fading halo while the pulse is running.
class ComponentsLambda1(val pulse: Float, val tint: State<*>) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        val drawScope = p1 as DrawScope
        val pulse = this.pulse
        val tint = this.tint
        // For a 40x40 canvas and pulse 0.5 the halo has radius 15 and alpha 0.175; at pulse 1 it
        // reaches radius 20 with alpha 0.
        if (pulse > 0.0f) {
            drawScope.drawCircle(
                color = (tint.value as Color).copy(alpha = (1.0f - pulse) * 0.35f),
                radius = (pulse + 1.0f) * (drawScope.size.minDimension / 4.0f),
            )
        }
        drawScope.drawCircle(
            color = tint.value as Color,
            radius = drawScope.size.minDimension / 4.0f,
        )
        return Unit
    }
}
