package com.calnoro.personalbridge.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.core.content.ContextCompat
import com.calnoro.personalbridge.bridge.ConsentQuestion

/**
 * The grant action for a pending [ConsentQuestion]. A camera feed first
 * needs the runtime CAMERA permission; while it is missing, the permission
 * is requested instead of answering the consent.
 */
internal class ConsentGrantAction(
    private val needsCamera: Boolean,
    private val context: Context,
    private val consent: ConsentQuestion,
    private val cameraPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Without the permission the consent stays pending; the launcher's result callback
        // completes it once the permission is granted. Non-camera requests, or camera requests
        // with the permission already granted, answer true at once.
        if (needsCamera && ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED
        ) cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        else consent.answer.complete(true)
    }
}
