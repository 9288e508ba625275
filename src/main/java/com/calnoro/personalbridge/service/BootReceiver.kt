package com.calnoro.personalbridge.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.calnoro.personalbridge.bridge.BridgeSettings

/**
 * Starts [BridgeService] after the phone boots, when the user chose both "keep running" and
 * "start on boot".
 */
class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_BOOT_COMPLETED) return
        val prefs = BridgeSettings.of(context).state.value
        // Start on boot only applies while the bridge is kept running.
        if (prefs.keepRunning && prefs.startOnBoot) {
            BridgeService.start(context, true)
        }
    }
}
