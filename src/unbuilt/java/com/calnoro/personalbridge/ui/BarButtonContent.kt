/*
 * Renders one of nine buttons as a composable body taking the composer and a changed-flags int,
 * each wired to the same onBack callback. Each call first checks whether Compose may skip this
 * group. If not, the class id picks IconButton, OutlinedButton or TextButton together with a fixed
 * content lambda. Ids 0 through 7 each pick one pairing, and any other id, negative ones included,
 * falls to the last TextButton.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.material3.ButtonKt
import androidx.compose.material3.IconButtonKt
import androidx.compose.runtime.ComposerImpl

/** A button calling [onBack] with fixed content, selected by the instance's class id. */
class BarButtonContent(
    private val onBack: () -> Unit,
    private val classId: Int,
) : (ComposerImpl, Int) -> Unit {
    override fun invoke(
        p1: ComposerImpl,
        p2: Int,
    ) {
        // Nothing changed and recomposition may be skipped.
        if ((p2 and 3) == 2 && p1.skipping) {
            // Skipping leaves the button from the previous composition in place, and returning
            // right after keeps the when below from composing it again.
            p1.skipToGroupEnd()
            return
        }
        // Only the low two bits of p2 were tested above, and p2 is not passed on: each button call
        // gets its own fixed flag constants instead.
        when (classId) {
            0 -> IconButtonKt.IconButton(onBack, null, false, null, null, `ComposableSingletons$ExtendedScreensKt`.lambda_2, p1, 196608)
            1 -> IconButtonKt.IconButton(onBack, null, false, null, null, `ComposableSingletons$AboutScreenKt`.lambda_2, p1, 196608)
            // Ids 2, 3, 6 and 7 share this OutlinedButton form and differ only in their content
            // lambda.
            2 -> ButtonKt.OutlinedButton(
                onBack, null, false, null, null, null, null, null, null,
                `ComposableSingletons$ExtendedScreensKt`.lambda_3, p1, 805306368, 510,
            )
            3 -> ButtonKt.OutlinedButton(
                onBack, null, false, null, null, null, null, null, null,
                `ComposableSingletons$MainActivityKt`.lambda_5, p1, 805306368, 510,
            )
            // Id 4 and any unmatched id both use TextButton, each with its own content.
            4 -> ButtonKt.TextButton(
                onBack, null, false, null, null, null, null, null, null,
                `ComposableSingletons$PrintDialogKt`.lambda_2, p1, 805306368, 510,
            )
            5 -> IconButtonKt.IconButton(onBack, null, false, null, null, `ComposableSingletons$ReliabilityScreenKt`.lambda_2, p1, 196608)
            6 -> ButtonKt.OutlinedButton(
                onBack, null, false, null, null, null, null, null, null,
                `ComposableSingletons$SyncScreenKt`.lambda_2, p1, 805306368, 510,
            )
            7 -> ButtonKt.OutlinedButton(
                onBack, null, false, null, null, null, null, null, null,
                `ComposableSingletons$ToolScreensKt`.lambda_9, p1, 805306368, 510,
            )
            else -> ButtonKt.TextButton(
                onBack, null, false, null, null, null, null, null, null,
                `ComposableSingletons$ToolScreensKt`.lambda_3, p1, 805306368, 510,
            )
        }
    }
}
