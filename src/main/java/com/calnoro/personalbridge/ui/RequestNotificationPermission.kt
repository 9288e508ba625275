/*
 * Asks for the notification-posting permission at most once per install. On Android 13 and later,
 * it checks two things: whether the permission is still missing and whether the "notif_asked" flag
 * in the "ui" preferences is unset. Only then does it set that flag and launch the caller's
 * permission launcher.
 */
package com.calnoro.personalbridge.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher

/**
 * On Android 13+ asks once for the notification permission if it is not granted yet.
 */
public suspend fun requestNotificationPermission(
    ctx: Context,
    notifPerm: ManagedActivityResultLauncher<String, Boolean>
) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ctx.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED && !ctx.getSharedPreferences("ui", Context.MODE_PRIVATE).getBoolean("notif_asked", false)) {
            // The flag is saved before the launcher runs, so a denied or dismissed dialog still
            // counts as the single ask.
            ctx.getSharedPreferences("ui", Context.MODE_PRIVATE).edit().putBoolean("notif_asked", true).apply()
            notifPerm.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }
}
