package com.calnoro.personalbridge.service

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.calnoro.personalbridge.BridgeApp
import com.calnoro.personalbridge.bridge.QueueState
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Retries the outgoing queue from the background: makes sure the bridge runs, pokes its queue
 * loop and waits up to a minute for the due entries to be sent. Entries still waiting (or still
 * sending) ask WorkManager to run this again later, with its backoff.
 */
class QueueWorker(ctx: Context, params: WorkerParameters) : CoroutineWorker(ctx, params) {

    override suspend fun doWork(): Result {
        // This cast throws ClassCastException if the application is not BridgeApp.
        val bridge = (applicationContext as BridgeApp).bridge
        // start() does nothing while the node is already up or starting.
        if (bridge.node == null) bridge.start()
        bridge.kickQueue()

        // Settled once nothing is being sent and no WAITING entry is due; the queue loop does
        // the sending, this only watches.
        withTimeoutOrNull(60_000) {
            while (true) {
                val now = System.currentTimeMillis()
                val items = bridge.queue.items.value
                val busy = items.any {
                    it.state == QueueState.SENDING || (it.state == QueueState.WAITING && it.nextAttemptAt <= now)
                }
                if (!busy) break
                delay(1_000)
            }
        }

        // A send still in flight counts as remaining: if it fails, this worker is what retries it.
        val remaining = bridge.queue.items.value.any {
            it.state == QueueState.WAITING || it.state == QueueState.SENDING
        }
        return if (remaining) Result.retry() else Result.success()
    }
}
