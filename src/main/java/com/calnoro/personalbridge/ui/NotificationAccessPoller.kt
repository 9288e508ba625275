package com.calnoro.personalbridge.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.calnoro.personalbridge.bridge.MirrorSettings
import kotlinx.coroutines.delay

/**
 * Every 1.5 s, refresh whether notification access is granted and which apps
 * have been seen so far. Runs until the calling coroutine is cancelled.
 */
internal suspend fun pollNotificationAccess(ctx: Context, access: MutableState<Boolean>, apps: MutableState<Map<String, String>>) {
	while (true) {
		// The delay comes first, so the first refresh lands 1.5 s after start. Cancellation also
		// ends the loop here.
		delay(1_500)
		access.value = MirrorSettings.accessGranted(ctx)
		apps.value = MirrorSettings.seen(ctx)
	}
}
