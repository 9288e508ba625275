/*
 * Click handler that applies a chosen mirror level. It updates the UI state first, then stores the
 * level for one app package in private preferences.
 */
package com.calnoro.personalbridge.ui

import android.content.Context

import androidx.compose.runtime.MutableState

internal class MirrorLevelSelected(
    private val level: String,
    private val ctx: Context,
    private val pkg: String,
    private val state: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        state.value = level
        // The key is "app:" plus the package name. apply() writes in the background, so the new
        // state shows before the write finishes.
        ctx.getSharedPreferences("notification_mirror", Context.MODE_PRIVATE)
            .edit()
            .putString("app:$pkg", level)
            .apply()
    }
}
