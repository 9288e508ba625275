package com.calnoro.personalbridge.bridge

import java.util.UUID

data class TransferQueueLambda6(private val deviceId: String, private val files: List<String>, private val name: String, private val size: Long, private val queue: TransferQueue) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val cur = p1 as List<QueuedSend>

        // Random id, WAITING with no delay, so it is eligible at once; appended last.
        val entry = QueuedSend(id = UUID.randomUUID().toString(), deviceId = deviceId, files = files, name = name, size = size, enqueuedAt = queue.now(), droppedAt = 0, nextAttemptAt = 0, state = QueueState.WAITING, lastError = null)
        return Pair(cur + entry, entry)
    }
}
