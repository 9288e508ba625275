/*
 * Shows the UI state's pending toast text as a short snackbar with no action label or dismiss
 * button, then asks the repository to clear the toast. Does nothing when no toast is pending.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.calnoro.personalbridge.bridge.BridgeRepository
import com.calnoro.personalbridge.bridge.UiState

/**
 * Shows the pending toast of the UI state in the snackbar, then clears it.
 */
public suspend fun showToast(
    state: MutableState<UiState>,
    snackbar: SnackbarHostState,
    repo: BridgeRepository
) {
    val msg: String? = state.value.toast
    if (msg != null) {
        // This call suspends until the snackbar leaves the screen, so the toast is cleared only
        // afterwards. If the coroutine is cancelled before then, the clear is skipped.
        snackbar.showSnackbar(
            message = msg,
            actionLabel = null,
            withDismissAction = false,
            duration = SnackbarDuration.Short
        )
        repo.toast(null)
    }
}
