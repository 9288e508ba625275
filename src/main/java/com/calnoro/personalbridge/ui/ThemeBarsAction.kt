/*
 * Sets the status and navigation bar icons to the light style when the theme is not dark, and to
 * the dark style otherwise. It returns without effect unless the view's context is itself an
 * Activity.
 */
package com.calnoro.personalbridge.ui

import android.app.Activity

import androidx.core.view.WindowCompat

class ThemeBarsAction(
    private val view: android.view.View,
    private val darkTheme: Boolean,
) : () -> Unit {
    override fun invoke() {
        val window = (view.context as? Activity)?.window ?: return
                    WindowCompat.getInsetsController(window, view).apply {
                        isAppearanceLightStatusBars = !darkTheme
                        isAppearanceLightNavigationBars = !darkTheme
                    }
    }
}
