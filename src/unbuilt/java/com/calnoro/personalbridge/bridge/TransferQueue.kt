package com.calnoro.personalbridge.bridge

import com.google.android.gms.internal.mlkit_vision_common.zzlj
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
                (0 until arr.length()).map { zzlj.fromJson(arr.getJSONObject(it)) }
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
                val text = JSONArray(items.map(zzlj::toJson)).toString()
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
