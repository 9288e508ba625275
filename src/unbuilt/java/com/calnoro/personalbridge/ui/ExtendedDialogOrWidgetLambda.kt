package com.calnoro.personalbridge.ui

import android.content.Context

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.updateChangedFlags

import com.calnoro.personalbridge.bridge.ConsentQuestion
import com.calnoro.personalbridge.bridge.PairingQuestion
import com.calnoro.personalbridge.surfaces.BridgeWidgetKt
import com.calnoro.personalbridge.surfaces.Snapshot

/** Composes a consent or pairing dialog, or a widget body or empty state, selected by [classId]. */
class ExtendedDialogOrWidgetLambda(
    private val changedFlags: Int,
    private val classId: Int,
    private val target: Any,
) : (ComposerImpl, Int) -> Unit {
    /**
     * The cast on [target] depends on class id: 0 needs a ConsentQuestion, 1 a Snapshot, 2 a
     * Context, any other id a PairingQuestion. A mismatch throws ClassCastException. p2 is
     * ignored, and the low changed bit forces recomposition.
     */
    override fun invoke(
        p1: ComposerImpl,
        p2: Int,
    ) =
        when (classId) {
            // Consent dialog for the question.
            0 ->
                ConsentDialog(
                    target as ConsentQuestion,
                    p1,
                    updateChangedFlags(changedFlags or 1),
                )
            // Widget body for the snapshot.
            1 -> BridgeWidgetKt.WidgetBody(target as Snapshot, p1, updateChangedFlags(changedFlags or 1))
            // Widget empty state.
            2 -> BridgeWidgetKt.EmptyState(target as Context, p1, updateChangedFlags(changedFlags or 1))
            // Pairing confirmation dialog.
            else ->
                PairingConfirmDialog(
                    target as PairingQuestion,
                    p1,
                    updateChangedFlags(changedFlags or 1),
                )
        }
}
