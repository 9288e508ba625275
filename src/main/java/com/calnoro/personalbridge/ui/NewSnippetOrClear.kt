/*
 * Sets the shared state to a blank SnippetUi when classId is 8, and clears it to null for any
 * other classId.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.MutableState

class NewSnippetOrClear(
    val state: MutableState<Any?>,
    val classId: Int
) : Function0<Unit> {

    override fun invoke() {
        when (this.classId) {
            8 -> this.state.value = SnippetUi("", "", 0L, "")
            else -> this.state.value = null
        }
    }
}
