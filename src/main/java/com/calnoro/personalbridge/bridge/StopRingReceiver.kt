package com.calnoro.personalbridge.bridge

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * 알림의 중지 액션을 받아 메인 스레드에서 울림을 멈춘다.
 */
class StopRingReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // The stop is queued on FindMyPhone.main instead of running inside onReceive.
        FindMyPhone.main.post { FindMyPhone.stopAll(context) }
    }
}
