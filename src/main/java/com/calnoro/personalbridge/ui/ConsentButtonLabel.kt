package com.calnoro.personalbridge.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.calnoro.personalbridge.R

/**
 * Label of the grant button: "Allow once" for a camera feed, "Grant" for
 * any other capability.
 */
@Composable
internal fun RowScope.ConsentButtonLabel(camera: Boolean) =
    Text(stringResource(if (camera) R.string.allow_once else R.string.grant))
