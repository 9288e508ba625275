package com.calnoro.personalbridge.ui

import androidx.compose.runtime.ParcelableSnapshotMutableIntState

/** Steps a counter state up or down, selected by [classId]. */
class CounterStepLambda(
    private val classId: Int,
    private val state: ParcelableSnapshotMutableIntState,
) : () -> Unit {
    override fun invoke() {
        // Example: from 1, id 1 leaves 1; from 99, any id other than 0 or 1 leaves 99. Negative
        // ids take the clamped increment.
        when (classId) {
            // Decrement, clamped at the floor of one.
            1 -> state.intValue = (state.intValue - 1).coerceAtLeast(1)
            // Increment; no upper clamp.
            0 -> state.intValue += 1
            // Increment, clamped at the ceiling of 99.
            else -> state.intValue = (state.intValue + 1).coerceAtMost(99)
        }
    }
}
