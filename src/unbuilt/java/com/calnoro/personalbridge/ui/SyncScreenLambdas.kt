package com.calnoro.personalbridge.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import java.util.Locale

/** List item showing an info card with a check icon */
internal fun syncInfoItem(text: String): @Composable LazyItemScope.() -> Unit = {
    InfoCard(text = text, icon = Icons.Default.CheckCircle)
}

/** Outlined button label showing a Ctrl+key shortcut */
internal fun shortcutButtonLabel(text: String): @Composable RowScope.() -> Unit = {
    Text("Ctrl+${text.uppercase(Locale.ROOT)}", fontSize = 12.sp, maxLines = 1)
}

/** Outlined button label */
internal fun outlinedButtonLabel(text: String): @Composable RowScope.() -> Unit = { Text(text) }

/** Filled tonal button label */
internal fun tonalButtonLabel(text: String): @Composable RowScope.() -> Unit = { Text(text) }
