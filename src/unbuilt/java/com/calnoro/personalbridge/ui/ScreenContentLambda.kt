/*
 * Composes TouchpadScreen for class id 0 and FilesScreen otherwise. Both get the same repository,
 * the two strings and the content callback stored at construction.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.updateChangedFlags

import com.calnoro.personalbridge.bridge.BridgeRepository

/** Composes the touchpad or the files screen, selected by [classId]. */
class ScreenContentLambda(
    private val repository: BridgeRepository,
    private val text1: String,
    private val text2: String,
    private val content: () -> Unit,
    private val changedFlags: Int,
    private val classId: Int,
) : (ComposerImpl, Int) -> Unit {
    override fun invoke(
        p1: ComposerImpl,
        p2: Int,
    ) =
        when (classId) {
            // The composer's p2 is dropped, and updateChangedFlags receives the stored
            // changedFlags with the lowest bit set, so each recomposition passes the same flags.
            0 -> TouchpadScreen(repository, text1, text2, content, p1, updateChangedFlags(changedFlags or 1))
            else ->
                FilesScreen(repository, text1, text2, content, p1, updateChangedFlags(changedFlags or 1))
        }
}
