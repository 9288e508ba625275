/*
 * Runs one of six behaviours chosen by classId behind a single one-argument function: refreshing
 * location or hotspot permission flags, mapping a local-only hotspot failure code to a message,
 * refreshing media read access on resume, or saving the automatic photo backup toggle and
 * scheduling or cancelling its periodic work. result and detail are state holders shared with
 * whoever built the callback, and the branches report back only by writing them. Branches 2 and 4
 * expect input to be a resume/pause effect scope and return its pause handler. All other branches
 * return Unit.
 */
package com.calnoro.personalbridge.ui

import android.content.Context
import android.net.wifi.WifiManager
import androidx.compose.runtime.MutableState
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BackupWorker
import com.calnoro.personalbridge.bridge.FindMyPhone
import com.calnoro.personalbridge.bridge.MediaBackup
import com.calnoro.personalbridge.service.BridgeService

import java.util.concurrent.TimeUnit

/** 권한 결과, 화면 재개, 핫스팟 오류, 자동 사진 백업 토글을 처리하는 공용 콜백. [classId]로 분기한다. */
class PermissionAndBackupCallback(
    val context: Context,
    val result: MutableState<Any?>,
    val detail: MutableState<Any?>,
    val classId: Int,
) : Function1<Any?, Any?> {
    /**
     * What input holds depends on classId. Branches 0 and 1 ignore it, branches 2 and 4 take a
     * lifecycle scope, branch 3 takes a nullable error code, and the else branch takes a Boolean.
     */
    override fun invoke(input: Any?): Any? {
        when (classId) {
            0 -> {
                result.value = FindMyPhone.hasLocationPermission(context)
                // The detail is always the inverse of the result, so a denied permission
                // keeps the prompt showing.
                detail.value = !(result.value as Boolean)
                if (result.value as Boolean) {
                    // The service is started only after permission is confirmed, so a denial
                    // leaves the service untouched.
                    BridgeService.Companion.start(context, false)
                }
            }
            1 -> {
                result.value = hasHotspotPermission(context)
                detail.value = !(result.value as Boolean)
            }
            // Unlike branch 1, a still-missing permission leaves detail unchanged here, so this
            // branch can only close the prompt and never opens it.
            2 -> {
                result.value = hasHotspotPermission(context)
                if (result.value as Boolean) {
                    detail.value = false
                }
                // The effect scope requires a pause handler to be returned, and the empty block
                // means nothing runs on pause or dispose.
                return (input as LifecycleResumePauseEffectScope).onPauseOrDispose { }
            }
            3 -> {
                // A null code picks the permission message, the three listed codes pick their own
                // messages, and any other code falls to the generic one.
                val code = input as Int?
                result.value = "failed"
                detail.value = context.getString(
                    when (code) {
                        WifiManager.LocalOnlyHotspotCallback.ERROR_INCOMPATIBLE_MODE -> R.string.hotspot_err_tethering
                        WifiManager.LocalOnlyHotspotCallback.ERROR_TETHERING_DISALLOWED -> R.string.hotspot_err_disallowed
                        WifiManager.LocalOnlyHotspotCallback.ERROR_NO_CHANNEL -> R.string.hotspot_err_channel
                        null -> R.string.hotspot_err_permission
                        else -> R.string.hotspot_err_generic
                    }
                )
            }
            4 -> {
                // result holds full read access and detail holds partial access, and both are
                // refreshed on every resume.
                result.value = MediaBackup.canRead(context)
                detail.value = MediaBackup.hasPartialAccess(context)
                return (input as LifecycleResumePauseEffectScope).onPauseOrDispose { }
            }
            else -> {
                // The cast throws if input is null or not a Boolean.
                val enabled = input as Boolean
                result.value = enabled
                // In this branch detail carries the chosen backup target, and a null target keeps
                // whatever was saved before.
                val target = detail.value as String?
                if (target != null) {
                    context.getSharedPreferences("photo_backup", Context.MODE_PRIVATE).edit().putString("target", target).apply()
                }
                context.getSharedPreferences("photo_backup", Context.MODE_PRIVATE).edit().putBoolean("auto", enabled).apply()
                val workManager = WorkManager.getInstance(context)
                if (!enabled) {
                    // Cancelling by the same unique name used below removes the schedule entirely.
                    workManager.cancelUniqueWork("auto-photo-backup")
                } else {
                    // 6시간마다, 무제한 요금 네트워크이고 충전 중일 때만 백업한다.
                    val constraints = Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.UNMETERED)
                        .setRequiresCharging(true)
                        .build()
                    // Failed runs retry with exponential backoff starting at 30 minutes, so the
                    // delays grow to about 30, 60 and then 120 minutes.
                    val request = PeriodicWorkRequest.Builder(BackupWorker::class.java, 6, TimeUnit.HOURS)
                        .setConstraints(constraints)
                        .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.MINUTES)
                        .build()
                    // With UPDATE, enabling the backup again while it is already scheduled updates
                    // the existing work instead of enqueuing a second copy.
                    workManager.enqueueUniquePeriodicWork("auto-photo-backup", ExistingPeriodicWorkPolicy.UPDATE, request)
                }
            }
        }
        return Unit
    }
}
