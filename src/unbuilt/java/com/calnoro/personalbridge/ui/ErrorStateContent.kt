/*
 * Holds a title, message, modifier, action callback and nested content, and renders ErrorState
 * with them in that order whenever it is invoked as composable content.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.ui.Modifier

class ErrorStateContent(
    private val title: String,
    private val message: String,
    private val modifier: Modifier,
    private val onAction: () -> Unit,
    private val content: @androidx.compose.runtime.Composable () -> Unit,
) : @androidx.compose.runtime.Composable () -> Unit {
    @androidx.compose.runtime.Composable
    override fun invoke() {
        ErrorState(title, message, modifier, onAction, content)
    }
}
