package com.calnoro.personalbridge.ui

import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable

/**
 * The switch shows `checked` as passed in. `onChange` only reports taps, so the caller must
 * recompose with the new value.
 */
class SwitchRowLambda(
    private val onChange: (Boolean) -> Unit,
    private val checked: Boolean,
    private val enabled: Boolean,
) {
    @Composable
    operator fun invoke() {
        Switch(
            checked = checked,
            onCheckedChange = onChange,
            enabled = enabled,
        )
    }
}
