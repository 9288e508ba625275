package com.calnoro.personalbridge.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

// STAND-IN, to be deleted when ToolScreens.kt is merged: InfoCard and CenterMessage with
// ToolScreens.kt's signatures, for PairCodeScreen and ComposableSingletonsLambda3.

/** Stand-in for ToolScreens.kt's InfoCard: icon and text in a card. */
@Composable
internal fun InfoCard(text: String, icon: ImageVector = Icons.Filled.Info, action: (@Composable () -> Unit)? = null) {
    Card {
        Row(Modifier.padding(Space.lg), verticalAlignment = Alignment.CenterVertically) {
            Icon(icon, contentDescription = null)
            Spacer(Modifier.width(Space.md))
            Text(text, Modifier.weight(1f))
            action?.invoke()
        }
    }
}

/** Stand-in for ToolScreens.kt's CenterMessage: an [EmptyState]. */
@Composable
internal fun CenterMessage(icon: ImageVector, title: String, body: String, action: (@Composable () -> Unit)? = null) =
    EmptyState(icon, title, body, action = action)
