/*
 * Acts as a semantics block for accessibility. When invoked with a SemanticsConfiguration, it
 * writes three properties from the values captured at construction, and each call replaces any
 * earlier values under those keys.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.setContentDescription

// Sets the content description, the state description and a progress value in the 0..1 range.
class StatusDescriptionSemantics(
    private val contentDescription: String,
    private val stateDescription: String,
    private val progress: Float,
) : (SemanticsConfiguration) -> Unit {
    override fun invoke(configuration: SemanticsConfiguration) {
        configuration.setContentDescription(contentDescription)
        configuration.set(SemanticsProperties.StateDescription, stateDescription)
        // The range is fixed at 0f..1f, so progress is read as a fraction: 0.25f reports a quarter
        // done.
        configuration.set(
            SemanticsProperties.ProgressBarRangeInfo,
            ProgressBarRangeInfo(progress, 0f..1f),
        )
    }
}
