/*
 * Two stateless composables that wrap shared card layouts and send their only action back through
 * a callback. One is an info card with a shield icon and a text button. The other is a centered
 * empty message for certificates with an add icon button.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.calnoro.personalbridge.R

@Composable
internal fun SyncPermissionHint(
    onPermissions: () -> Unit,
) {
    InfoCard(
        stringResource(R.string.sync_allow_hint),
        Icons.Filled.Shield,
    ) {
        // The button only forwards to onPermissions and changes nothing itself.
        TextButton(onClick = onPermissions) {
            Text(text = stringResource(R.string.permissions_open))
        }
    }
}

@Composable
internal fun CertsEmptyMessage(
    onAction: () -> Unit,
) {
    CenterMessage(
        Icons.Filled.WorkspacePremium,
        stringResource(R.string.certs_empty_title),
        stringResource(R.string.certs_empty_body),
    ) {
        // The action is a bare icon, so title and body carry all the text.
        IconButton(onClick = onAction) {
            Icon(Icons.Filled.Add, contentDescription = null)
        }
    }
}
