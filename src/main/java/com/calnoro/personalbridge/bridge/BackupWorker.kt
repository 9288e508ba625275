/*
 * Runs an automatic photo backup as WorkManager work: it reads the auto flag and target from the
 * photo_backup preferences, checks read access, then polls the bridge node until the target device
 * is connected. Once the device is connected, it moves into the foreground with an ongoing
 * low-importance notification and hands off to MediaBackup.run. Its return values steer
 * WorkManager: success ends this attempt, and retry asks for a later one.
 */
package com.calnoro.personalbridge.bridge

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import com.calnoro.personalbridge.BridgeApp
import com.calnoro.personalbridge.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Background photo backup: waits for the target PC to come online, then runs [MediaBackup.run]
 * in the background.
 */
class BackupWorker(ctx: Context, params: WorkerParameters) : CoroutineWorker(ctx, params) {

    override suspend fun doWork(): Result {
        val ctx = applicationContext
        val prefs = ctx.getSharedPreferences("photo_backup", Context.MODE_PRIVATE)
        // If auto backup is off or no target is stored, the work finishes as success, so
        // WorkManager does not reschedule it.
        if (!prefs.getBoolean("auto", false)) return Result.success()
        val target = prefs.getString("target", null) ?: return Result.success()

        // Without read access, record the missing permission and stop.
        if (!MediaBackup.canRead(ctx)) return MediaBackup.recordResult(
            ctx, null, ctx.getString(R.string.backup_need_permission), true,
        ).let { Result.success() }

        // The cast requires the application context to be BridgeApp, whose onCreate creates the
        // bridge.
        val bridge = (ctx as BridgeApp).bridge

        // Wait up to 90 s for the target: true once it is connected, false if it is not a known
        // device, null on timeout.
        val connected = withTimeoutOrNull(90_000) {
            var online: Boolean? = null
            while (online == null) {
                // While the node is null, online stays null, so the loop sleeps and polls again.
                bridge.node?.let { node ->
                    bridge.refresh()
                    val device = node.devices().firstOrNull { it.deviceId == target }
                    // A device that is found but in any state other than CONNECTED leaves online
                    // null and keeps polling.
                    online = when {
                        device == null -> false
                        device.state == "CONNECTED" -> true
                        else -> null
                    }
                }
                // At 3 s per pass, at most about 30 polls fit inside the 90 s timeout.
                if (online == null) delay(3_000)
            }
            online
        }
        if (connected != true) {
            Log.i("PDB", "auto backup: PC offline, retrying later")
            // An unknown device (false) ends without a retry, while a timeout (null) asks
            // WorkManager to try again later.
            return if (connected == false) Result.success() else Result.retry()
        }

        // Show the "backup running" notification while the run lasts.
        runCatching { setForeground(foregroundInfo(ctx)) }

        // Any exception from the run is logged and turned into a retry instead of failing the
        // work.
        return runCatching { MediaBackup.run(ctx, bridge, target, true) }
            .onFailure { Log.w("PDB", "auto backup failed", it) }
            .fold(onSuccess = { Result.success() }, onFailure = { Result.retry() })
    }

    /**
     * Returns the same notification info that doWork passes to setForeground.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo = foregroundInfo(applicationContext)

    private companion object {
        fun foregroundInfo(ctx: Context): ForegroundInfo {
            val nm = ctx.getSystemService(NotificationManager::class.java)
            nm.createNotificationChannel(
                NotificationChannel("photo_backup", ctx.getString(R.string.backup_channel),
                    NotificationManager.IMPORTANCE_LOW),
            )
            val n = Notification.Builder(ctx, "photo_backup")
                .setSmallIcon(R.drawable.ic_launcher_monochrome)
                .setContentTitle(ctx.getString(R.string.backup_running))
                .setOngoing(true)
                .build()
            // From API 29, the data-sync service type is passed along with the notification; older
            // versions take only the id and the notification.
            return if (Build.VERSION.SDK_INT >= 29)
                ForegroundInfo(47823, n, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
            else ForegroundInfo(47823, n)
        }
    }
}
