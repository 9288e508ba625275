/*
 * Launches the camera permission request only while the granted state is still false.
 */
package com.calnoro.personalbridge.ui

import android.Manifest

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

suspend fun requestCameraPermission(
    ask: ManagedActivityResultLauncher<String, Boolean>,
    granted: MutableState<Boolean>,
) {
    if (!granted.value) ask.launch(Manifest.permission.CAMERA)
}
