/*
 * Builds a new WAITING entry and returns the list with it appended, paired with the entry, which
 * is the shape TransferQueue.mutate expects.
 */
package com.calnoro.personalbridge.bridge

import java.util.UUID

data class QueueAddStep(private val deviceId: String, private val paths: List<String>, private val label: String, private val bytes: Long, private val queue: TransferQueue) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? {
        val cur = input as List<QueuedSend>

        // A zero nextAttemptAt makes the entry due at once, and createdAt orders it in next().
        val entry = QueuedSend(id = UUID.randomUUID().toString(), deviceId = deviceId, paths = paths, label = label, bytes = bytes, createdAt = queue.now(), attempts = 0, nextAttemptAt = 0, state = QueueState.WAITING, lastError = null)
        return Pair(cur + entry, entry)
    }
}
