package com.calnoro.personalbridge.bridge

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONArray

// Queue of pending sends, persisted as a JSON array in [file] so that it survives a restart.
class TransferQueue(
    private val file: File,
    // Fired (carrying the underlying IOException) when a queue-file write fails.
    private val onPersistError: (IOException) -> Unit,
) {
    // Wall clock (epoch millis).
    internal val now: () -> Long = System::currentTimeMillis

    /**
     * Serializes every read-modify-write; the StateFlow alone would let two concurrent mutates
     * lose one update.
     */
    private val lock = Any()
    private val _items = MutableStateFlow(
        if (file.isFile) {
            try {
                val arr = JSONArray(file.readText())
                (0 until arr.length()).map { QueuedSendJson.fromJson(arr.getJSONObject(it)) }
                    // No transfer survives process death, so any persisted SENDING entry is
                    // stale from a previous process: put it back to WAITING with no retry delay.
                    .map { if (it.state == QueueState.SENDING) it.copy(state = QueueState.WAITING, nextAttemptAt = 0) else it }
            } catch (e: Exception) {
                // Corrupt file: park it for inspection rather than grinding it again.
                file.renameTo(File(file.path + ".bad"))
                // The queue starts empty; the next persist writes a fresh file in place of the
                // parked one.
                emptyList()
            }
        } else {
            emptyList()
        },
    )
    val items: StateFlow<List<QueuedSend>> = _items.asStateFlow()

    // The one read-modify-write: compute runs under the lock against the current list;
    // a changed list is stored and persisted. Returns the value carried alongside it
    // (e.g. the new or removed entry).
    fun <R> mutate(compute: (List<QueuedSend>) -> Pair<List<QueuedSend>, R>): R =
        synchronized(lock) {
            val (updated, result) = compute(_items.value)
            // Data-class list equality: if compute returns identical content, nothing is stored or
            // written.
            if (updated != _items.value) {
                _items.value = updated
                // Called while holding the lock, so file writes happen in the same order as
                // in-memory updates.
                persist(updated)
            }
            result
        }

    // Write a temp file and rename it over the real one; if that rename fails, delete
    // the target and rename again.
    fun persist(items: List<QueuedSend>) {
        try {
            file.parentFile?.mkdirs()
            val tmp = File(file.path + ".tmp")
            FileOutputStream(tmp).use { fos ->
                val text = JSONArray(items.map(QueuedSendJson::toJson)).toString()
                fos.write(text.toByteArray(Charsets.UTF_8))
                fos.flush()
                // Forces the bytes to disk before the rename, so the renamed file is complete.
                fos.fd.sync()
            }
            if (!tmp.renameTo(file)) {
                file.delete()
                tmp.renameTo(file)
            }
        } catch (e: IOException) {
            // Reported, not thrown: the in-memory list keeps the update even when the write fails.
            onPersistError(e)
        }
    }

    /** Appends a WAITING entry that is eligible at once, and returns it. */
    fun add(deviceId: String, paths: List<String>, label: String, bytes: Long): QueuedSend =
        mutate { step(QueueAddStep(deviceId, paths, label, bytes, this), it) }

    /**
     * Claims the oldest WAITING entry that is due, marking it SENDING and counting the attempt;
     * null while another entry is SENDING or none is due. WAITING entries older than seven days
     * become FAILED ("expired") on the way.
     */
    fun next(): QueuedSend? = mutate { items ->
        val now = now()
        val list = items.map { send ->
            if (send.state == QueueState.WAITING && now - send.createdAt > 604800000L) {
                send.copy(state = QueueState.FAILED, lastError = "expired")
            } else {
                send
            }
        }
        val oldest = if (list.any { it.state == QueueState.SENDING }) {
            null
        } else {
            list.filter { it.state == QueueState.WAITING && it.nextAttemptAt <= now }.minByOrNull { it.createdAt }
        }
        if (oldest == null) {
            list to null
        } else {
            val copy = oldest.copy(attempts = oldest.attempts + 1, state = QueueState.SENDING)
            list.map { if (it.id == oldest.id) copy else it } to copy
        }
    }

    /**
     * Records a failed attempt: a [PERMANENT] failure goes to FAILED, any other waits 5 s doubled
     * per attempt, capped at 15 min. Returns the updated entry, or null if [id] is gone.
     */
    fun fail(id: String, msg: String): QueuedSend? = mutate { items ->
        var updated: QueuedSend? = null
        val after = items.map { item ->
            if (item.id != id) {
                item
            } else {
                val permanent = QueuedSendJson.isPermanent(msg)
                val next = if (permanent) 0L else now() + 5_000L.shl((item.attempts - 1).coerceIn(0, 20)).coerceAtMost(15 * 60_000L)
                item.copy(
                    nextAttemptAt = next,
                    state = if (permanent) QueueState.FAILED else QueueState.WAITING,
                    lastError = msg.take(300),
                ).also { updated = it }
            }
        }
        after to updated
    }

    /** Removes the entry with [id] and returns it, or null if there was none. */
    fun remove(id: String): QueuedSend? = mutate { step<QueuedSend?>(QueueKeyedStep(id, 0), it) }

    /** A peer came online: its WAITING entries are due at once. True if any were waiting on a delay. */
    fun onConnected(deviceId: String?): Boolean = mutate { step<Boolean>(QueueKeyedStep(deviceId, 1), it) }

    /** Runs one of the untyped queue steps ([QueueKeyedStep], [QueueAddStep]) as a [mutate] body. */
    @Suppress("UNCHECKED_CAST")
    private fun <R> step(body: (Any?) -> Any?, items: List<QueuedSend>) = body(items) as Pair<List<QueuedSend>, R>

    /** Puts a FAILED or delayed entry back to WAITING, due at once. */
    fun retry(id: String) = mutate { items ->
        items.map {
            if (it.id == id && it.state != QueueState.SENDING) it.copy(state = QueueState.WAITING, nextAttemptAt = 0, lastError = null) else it
        } to Unit
    }

    /** Drops every entry that is not being sent right now. */
    fun clear() = mutate { items -> items.filter { it.state == QueueState.SENDING } to Unit }

    companion object {
        // Error-message fragments that mark a failed send as permanent.
        @JvmField
        val PERMANENT = listOf(
            "unknown device",
            "not trusted",
            "is blocked",
            "rejected by receiver",
            "unsafe path",
            "invalid manifest",
            "no such file",
            "permission denied",
            "reached ",
        )
    }
}
