/*
 * Holds four single-argument behaviours selected by idx: filling a lazy list with items keyed from
 * a list plus a String, recording a failed send in a queue list, filling a lazy list with Device
 * items, and storing a certificate-and-device pair. The three captured values are untyped and cast
 * back per branch. Branch 1 works on a list of QueuedSend and returns the rewritten list paired
 * with the changed item.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.datastore.core.`SimpleActor$1`
import com.calnoro.personalbridge.bridge.QueueState
import com.calnoro.personalbridge.bridge.QueuedSend
import com.calnoro.personalbridge.bridge.QueuedSendJson
import com.calnoro.personalbridge.bridge.TransferQueue
import com.calnoro.personalbridge.surfaces.BridgeWidgetItems
import kotlin.ranges.coerceAtMost
import kotlin.ranges.coerceIn
import uniffi.pdb_ffi.Device

class ListItemsLambda : (Any?) -> Any? {
    private var idx: Int
    private var l1: Any?
    private var l2: Any?
    private var l3: Any?

    constructor(c: Any?, o: Any?, f: Any?, idx: Int) {
        this.idx = idx
        this.l1 = c
        this.l2 = o
        this.l3 = f
    }

    /**
     * Sets idx 1; s is stored in l2 as the item id and s2 in l1 as the error message.
     */
    constructor(
        s: String,
        s2: String,
        c: TransferQueue
    ) {
        this.idx = 1
        this.l1 = s2
        this.l2 = s
        this.l3 = c
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? = when (idx) {
        0 -> {
            (p1 as LazyListIntervalContent).items(
                count = (l1 as List<*>).size,
                key = `SimpleActor$1`(ListKeySelector(17), 26, l1 as List<*>),
                contentType = BridgeWidgetItems(5, l1 as List<*>),
                itemContent = ComposableLambdaImpl(
                    -632812321,
                    true,
                    DevicePaneItems(
                        l1 as List<*>,
                        l2 as String,
                        l3 as (String) -> Unit,
                        0,
                    )
                )
            )
            Unit
        }

        // Returns the mapped list paired with the rewritten item, or null if no id matched; with
        // duplicate ids the last match is the one returned.
        1 -> {
            val before = (p1 as List<*>)
            var updated: QueuedSend? = null
            val after = before.map { item ->
                if ((item as QueuedSend).id != l2 as String) item else {
                    val msg = l1 as String
                    // A permanent error gets state FAILED and nextAttemptMs 0; any other error
                    // gets WAITING with a backoff deadline.
                    val isPermanent = QueuedSendJson.isPermanent(msg)
                    // Exponential backoff: 5 s doubled per attempt, capped at 15 min
                    val backoffMs = if (isPermanent) 0L else {
                        // With attempts 3, n is 2 and the delay is 20 000 ms. From attempts 9 (5
                        // 000 << 8 = 1 280 000) the 900 000 ms cap applies. The cap limits the
                        // delay, not its sum with now(), and n stays at most 20 so the shift stays
                        // within a Long.
                        val n = (item.attempts - 1).coerceIn(0, 20)
                        (l3 as TransferQueue).now() + 5_000L.shl(n).coerceAtMost(15 * 60_000L)
                    }
                    // lastError keeps at most 300 characters of the message.
                    item.copy(
                        nextAttemptMs = backoffMs,
                        state = if (isPermanent) QueueState.FAILED else QueueState.WAITING,
                        lastError = msg.take(300),
                    ).also { updated = it }
                }
            }
            after to updated
        }

        2 -> {
            (p1 as LazyListIntervalContent).items(
                count = (l1 as List<*>).size,
                key = `SimpleActor$1`(ListKeySelector(19), 27, l1 as List<*>),
                contentType = BridgeWidgetItems(6, l1 as List<*>),
                itemContent = ComposableLambdaImpl(
                    -632812321,
                    true,
                    DevicePaneItems(
                        l1 as List<*>,
                        l2 as Device,
                        l3 as (Device) -> Unit,
                        2,
                    )
                )
            )
            Unit
        }

        else -> {
            // Reached through the generic constructor for idx 3 or any other unlisted value;
            // clears the l2 state before publishing the pair in l3.
            val device = p1 as Device
            (l2 as MutableState<Any?>).value = null
            (l3 as MutableState<Any?>).value = l1 as CertUi to device
            Unit
        }
    }
}
