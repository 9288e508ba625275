/*
 * Paints a fixed onboarding picture into the DrawScope it is invoked on, so an instance can be
 * passed anywhere a draw lambda is expected. Shape positions are fractions of the scope's width
 * and height, while insets, corner radii, stroke width and dot radii are fixed pixels. Shapes
 * paint in code order, so later ones cover earlier ones.
 */
package com.calnoro.personalbridge.ui

import android.graphics.DashPathEffect
import androidx.compose.material3.ColorScheme
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.toComposePathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

/**
 * Onboarding illustration: two devices joined by a dashed arc with a dot at its top,
 * drawn in the theme's colors plus one accent color.
 */
internal class IllustrationDrawer(
    private val scheme: ColorScheme,
    private val color: Color,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        val w = scope.size.width
        val h = scope.size.height

        // Left device: framed rectangle with a wide base bar below it.
        val phoneLeft = w * 0.10f
        val phoneTop = h * 0.40f
        val phoneRight = w * 0.54f
        val phoneBottom = h * 0.82f
        // The Rect is used only for its width, height and center; in a 400x300 scope it spans x
        // 40..216 and y 120..246, so it is 176x126 with center x 128.
        val phone = androidx.compose.ui.geometry.Rect(phoneLeft, phoneTop, phoneRight, phoneBottom)
        scope.drawRoundRect(
            color = scheme.primaryContainer,
            topLeft = Offset(phoneLeft, phoneTop),
            size = androidx.compose.ui.geometry.Size(phone.width, phone.height),
            cornerRadius = CornerRadius(22f, 22f),
        )
        // Inset 14px on every side, so the inner panel is 28px smaller than the frame in each
        // dimension.
        scope.drawRoundRect(
            color = scheme.primary.copy(alpha = 0.35f),
            topLeft = Offset(phoneLeft + 14f, phoneTop + 14f),
            size = androidx.compose.ui.geometry.Size(phone.width - 28f, phone.height - 28f),
            cornerRadius = CornerRadius(12f, 12f),
        )
        val stand = 16f
        // Starts at phoneBottom and extends 22px past each side of the frame, so the bar is 44px
        // wider than the device and 16px tall.
        scope.drawRoundRect(
            color = scheme.primary,
            topLeft = Offset(phoneLeft - 22f, phoneBottom),
            size = androidx.compose.ui.geometry.Size(phone.width + 44f, stand),
            cornerRadius = CornerRadius(8f, 8f),
        )

        // Tall rounded device on the right.
        val laptopLeft = w * 0.68f
        val laptopTop = h * 0.28f
        val laptopRight = w * 0.86f
        val laptopBottom = h * 0.90f
        val laptop = androidx.compose.ui.geometry.Rect(laptopLeft, laptopTop, laptopRight, laptopBottom)
        scope.drawRoundRect(
            color = scheme.primary,
            topLeft = Offset(laptopLeft, laptopTop),
            size = androidx.compose.ui.geometry.Size(laptop.width, laptop.height),
            cornerRadius = CornerRadius(28f, 28f),
        )
        // Inset 10px at the sides but 20px at top and bottom, which leaves thicker bands at the
        // ends than at the sides.
        scope.drawRoundRect(
            color = scheme.primaryContainer,
            topLeft = Offset(laptopLeft + 10f, laptopTop + 20f),
            size = androidx.compose.ui.geometry.Size(laptop.width - 20f, laptop.height - 40f),
            cornerRadius = CornerRadius(16f, 16f),
        )

        // Dashed arc between them.
        val arc = Path().apply {
            moveTo(phone.center.x, phoneTop - 10f)
            // Both control points sit at 2% of the height, above each device's center, so the
            // curve bows high between them; in the 400x300 case it runs from (128,110) to
            // (308,74).
            cubicTo(
                phone.center.x, h * 0.02f,
                laptop.center.x, h * 0.02f,
                laptop.center.x, laptopTop - 10f,
            )
        }
        val dash = DashPathEffect(floatArrayOf(18f, 14f), 0f)
        scope.drawPath(
            path = arc,
            color = scheme.primary,
            style = Stroke(width = 6f, pathEffect = dash.toComposePathEffect()),
        )

        // Dot at the top of the arc.
        val dotCenter = Offset((phone.center.x + laptop.center.x) / 2f, h * 0.105f)
        // The dot's x is midway between the two device centers, 218 in the 400x300 case. The faint
        // 24px halo is drawn first so that the solid 13px dot covers its middle.
        scope.drawCircle(color = color.copy(alpha = 0.25f), radius = 24f, center = dotCenter)
        scope.drawCircle(color = color, radius = 13f, center = dotCenter)
    }
}
