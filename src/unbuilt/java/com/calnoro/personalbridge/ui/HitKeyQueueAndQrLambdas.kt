/*
 * Shares one invoke among several small lambdas, and each one casts its captured value to a
 * different type. Depending on classId, it builds a device-scoped file key from JSON, picks the
 * next queued transfer, launches an IntentSender, answers a consent question, wraps a LocalHotspot
 * in a helper object, or draws a BitMatrix as black squares. The queue branch returns new lists
 * and copies rather than changing its input. It expires stale waiting sends and then, unless a
 * send is already in progress, starts the oldest ready one. It returns the resulting list paired
 * with the started send, or with null when nothing starts.
 */
package com.calnoro.personalbridge.ui

import android.content.IntentSender
import androidx.activity.compose.`BackHandlerKt$BackHandler$2$1$invoke$$inlined$onDispose$1`
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.google.zxing.common.BitMatrix
import com.calnoro.personalbridge.bridge.ConsentQuestion
import com.calnoro.personalbridge.bridge.QueueState
import com.calnoro.personalbridge.bridge.QueuedSend
import com.calnoro.personalbridge.bridge.TransferQueue
import org.json.JSONObject
import uniffi.pdb_ffi.Device

class HitKeyQueueAndQrLambdas(
    val classId: Int,
    val captured: Any
) : Function1<Any?, Any?> {

    /**
     * classId picks both the behaviour and the type that captured must hold.
     */
    override fun invoke(p1: Any?): Any? {
        when (this.classId) {
            0 -> {
                val cache = p1 as JSONObject
                val deviceId = (this.captured as Device).deviceId
                val s1 = cache.optString("folder")
                val s2 = cache.optString("path")
                // Joins the parts with slashes: device d1, folder docs and path a.txt give
                // d1/docs/a.txt.
                return deviceId + "/" + s1 + "/" + s2
            }
            1 -> {
                val items = p1 as List<*>
                val now = (this.captured as TransferQueue).now()
                // Waiting sends older than seven days are marked as failed
                val list = items.map { item ->
                    val send = item as QueuedSend
                    // The comparison is strict, so a send created exactly 604800000 ms before now
                    // stays waiting.
                    if (send.state == QueueState.WAITING && now - send.createdAt > 604800000L) {
                        send.copy(state = QueueState.FAILED, lastError = "expired")
                    } else {
                        send
                    }
                }
                // Only one send may be in progress at a time
                if (list.any { it.state == QueueState.SENDING }) {
                    // The expired entries are still returned, but no new send is chosen.
                    return Pair(list, null)
                }
                val ready = list.filter { it.state == QueueState.WAITING && it.nextAttemptAt <= now }
                // minByOrNull returns null when nothing is ready. On equal createdAt values it
                // keeps the first match in list order.
                val oldest = ready.minByOrNull { it.createdAt }
                if (oldest == null) {
                    return Pair(list, null)
                }
                // The attempt is counted when a send starts, not when it fails. The copy replaces
                // the original by id and is also returned, so the caller knows which send to
                // start.
                val copy = oldest.copy(attempts = oldest.attempts + 1, state = QueueState.SENDING)
                val mapped = list.map { if (it.id == oldest.id) copy else it }
                return Pair(mapped, copy)
            }
            2 -> {
                val sender = p1 as IntentSender
                // Wraps the sender with no fill-in intent and zero flag masks and values.
                val request = IntentSenderRequest(sender, null, 0, 0)
                (this.captured as ManagedActivityResultLauncher<IntentSenderRequest, *>).launch(request)
                return Unit
            }
            3 -> {
                val agree = p1 as Boolean
                (this.captured as ConsentQuestion).answer.complete(agree)
                return Unit
            }
            4 -> {
                return `BackHandlerKt$BackHandler$2$1$invoke$$inlined$onDispose$1`(12, this.captured as LocalHotspot)
            }
            else -> {
                val scope = p1 as DrawScope
                val minDim = scope.size.minDimension
                val bitMatrix = this.captured as BitMatrix
                // Cells are square and sized from the shorter side divided by the matrix width.
                // For example, a 21-wide matrix on a 420 px canvas gives 20 px cells drawn from
                // the top-left corner.
                val block = minDim / bitMatrix.width
                for (row in 0 until bitMatrix.height) {
                    for (col in 0 until bitMatrix.width) {
                        if (bitMatrix.get(col, row)) {
                            // col maps to x and row maps to y, so the matrix is drawn unrotated.
                            val offset = Offset(col * block, row * block)
                            // Cells overlap by half a pixel so no gaps show between them
                            val side = 0.5f + block
                            scope.drawRect(Color.Black, offset, Size(side, side))
                        }
                    }
                }
                return Unit
            }
        }
    }
}
