package com.calnoro.personalbridge.ui

import androidx.compose.runtime.MutableState

/**
 * Clears [state]: kind 0 resets it to an empty list, any other kind to null.
 */
public class ResetStateLambda : Function0<Unit> {
    private final var state: MutableState<Any?>

    private final var kind: Int

    constructor(state: MutableState<Any?>, kind: Int) {
        this.state = state
        this.kind = kind
    }

    override operator fun invoke() {
        // Only kind 0 yields an empty list. Kind 1 and every unknown kind store null.
        when (this.kind) {
            0 -> this.state.value = emptyList<Any?>()
            1 -> this.state.value = null
            else -> this.state.value = null
        }
    }
}
