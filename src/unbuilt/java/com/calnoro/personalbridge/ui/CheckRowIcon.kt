/*
 * Composable lambda that draws the stored icon with no content description. The two classId
 * branches make the same Icon call, so classId does not change what is drawn.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.vector.ImageVector

class CheckRowIcon(
    val icon: ImageVector,
    val classId: Int,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        when (classId) {
            0 -> {
                // Emission is skipped when the changed flags masked with 3 equal 2 and the
                // composer is skipping.
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    Icon(icon, null, null, 0L, composer, 48, 12)
                }
            }
            else -> {
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    Icon(icon, null, null, 0L, composer, 48, 12)
                }
            }
        }
    }
}
