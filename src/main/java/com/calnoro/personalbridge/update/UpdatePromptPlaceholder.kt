package com.calnoro.personalbridge.update

import androidx.compose.runtime.Composable

// STAND-IN, to be deleted when the `update` branch's UpdatePrompt.kt (UpdatePrompt()) is merged:
// App calls the prompt; here it shows nothing.

/** Stand-in for UpdatePrompt(): shows nothing. */
@Composable
fun UpdatePrompt() {
}
