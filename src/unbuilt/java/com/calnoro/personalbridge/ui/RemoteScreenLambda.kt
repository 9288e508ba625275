/*
 * Composes SlidesRemote for class id 0 and MediaRemote for any other id, passing the same modifier
 * and key callback to either one.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

/** Composes the slides or the media remote, selected by [classId]. */
class RemoteScreenLambda(
    private val modifier: Modifier,
    private val onKey: (String) -> Unit,
    private val changedFlags: Int,
    private val classId: Int,
) : (ComposerImpl, Int) -> Unit {
    override fun invoke(
        p1: ComposerImpl,
        p2: Int,
    ) =
        when (classId) {
            // p2 goes unused, and each call builds its flags from the stored changedFlags with the
            // lowest bit set.
            0 ->
                SlidesRemote(modifier, onKey, p1, updateChangedFlags(changedFlags or 1))
            else ->
                MediaRemote(modifier, onKey, p1, updateChangedFlags(changedFlags or 1))
        }
}
