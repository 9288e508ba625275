package com.calnoro.personalbridge.ui

import android.content.Context
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher

/**
 * On Android 13+ asks once for the notification permission if it is not granted yet.
 */
public suspend fun requestNotificationPermission(
    ctx: Context,
    notifPerm: ManagedActivityResultLauncher<String, Boolean>
) {
    // POST_NOTIFICATIONS is a runtime permission only from API 33 onward.
    if (Build.VERSION.SDK_INT >= 33) {
        if (Build.VERSION.SDK_INT >= 33 && ctx.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != 0 && !ctx.getSharedPreferences("ui", 0).getBoolean("notif_asked", false)) {
            // The flag is saved before launching, so after one prompt this function never asks
            // again, whatever the answer.
            ctx.getSharedPreferences("ui", 0).edit().putBoolean("notif_asked", true).apply()
            notifPerm.launch("android.permission.POST_NOTIFICATIONS")
        }
    }
}
