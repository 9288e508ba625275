package com.calnoro.personalbridge.ui

import androidx.compose.runtime.MutableState

class ToolScreensLambda4(
    val getVisible: MutableState<Any?>,
    val classId: Int
) : Function0<Unit> {

    override fun invoke() {
        when (this.classId) {
            // Id 8 resets to a blank SnippetUi. Every other id clears the value to null.
            8 -> this.getVisible.value = SnippetUi("", "", 0L, "")
            else -> this.getVisible.value = null
        }
    }
}
