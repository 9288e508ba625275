package com.calnoro.personalbridge.bridge

import java.io.File
import java.io.IOException
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject

/**
 * Drains a receive-export journal off the calling thread.
 *
 * Two invariants:
 *  - a failing file does not stop the rest of its batch ([process]);
 *  - the journal entry is cleared when the batch finishes, not only on success
 *    ([process], and [read]/[write]).
 *
 * The clear-on-finish is what bounds the journal: without it one persistently
 * failing file would re-attempt, and re-surface its error, on every launch.
 */
class ReceiveExporter(
    private val journalFile: File,
    private val root: File,
    /** Saves one received file, from a worker thread; returns what it saved,
     *  or null if there was nothing to save. Anything non-null is passed to
     *  [onDone]. */
    private val save: (File) -> Any?,
    /** Called with a path and the cause of a failure, from the worker thread. */
    private val onError: (path: String, cause: Throwable) -> Unit,
    /** Called with the saved results after a batch, from the worker thread and
     *  after its journal entry is cleared. */
    private val onDone: (PendingExport, List<Any?>) -> Unit,
) {
    /**
     * One daemon thread: batches run one at a time, in queue order, and never block JVM exit.
     */
    val worker = Executors.newSingleThreadExecutor { r ->
        Thread(r, "pdb-export").apply { isDaemon = true }
    }

    /** Guards [journalFile]'s read-modify-write. */
    val lock = Any()

    /** Snapshot of journalled, not-yet-drained batches. Journal I/O failures
     *  degrade to "nothing to resume" rather than throwing. */
    fun read(): List<PendingExport> {
        if (!journalFile.isFile) return emptyList()
        return runCatching {
            val arr = JSONArray(journalFile.readText())
            (0 until arr.length()).map { i ->
                val o = arr.getJSONObject(i)
                val src = o.getJSONArray("paths")
                PendingExport(
                    transferId = o.getString("id"),
                    peer = o.optString("peer"),
                    paths = (0 until src.length()).map { j -> src.getString(j) },
                )
            }
        }.getOrElse { emptyList() }
    }

    fun write(entries: List<PendingExport>) {
        // No pending batches: remove the file, which read treats as nothing to resume.
        if (entries.isEmpty()) {
            journalFile.delete()
            return
        }
        try {
            journalFile.parentFile?.mkdirs()
            // Atomic replace: write-temp -> fd.sync() -> rename.
            val tmp = File(journalFile.path + ".tmp")
            tmp.outputStream().use { out ->
                out.write(JSONArray(entries.map { e ->
                    JSONObject()
                        .put("id", e.transferId)
                        .put("peer", e.peer)
                        .put("paths", JSONArray(e.paths))
                }).toString().toByteArray())
                // Flush to disk before the rename so the renamed file already holds its bytes.
                out.fd.sync()
            }
            if (!tmp.renameTo(journalFile)) {
                // renameTo can fail when a file already exists at the
                // destination: delete it, then retry.
                journalFile.delete()
                tmp.renameTo(journalFile)
            }
        } catch (e: IOException) {
            // Journal write failed: surface it, but don't throw.
            runCatching { onError(journalFile.path, e) }
        }
    }

    /**
     * Exports one batch, then clears its journal entry by id.
     */
    fun process(export: PendingExport) {
        val saved = export.paths.mapNotNull { path ->
            val result = runCatching { save(File(path)) }
            result.exceptionOrNull()?.let { onError(path, it) }
            // Failed saves and null results drop out here, so onDone sees only non-null results.
            result.getOrNull() // count FILES saved, not batches
        }
        // Prune from each file's OWN parent, up to (never including) [root],
        // deleting a directory ONLY if it is empty.
        val base = root.absoluteFile.normalize()
        var dir: File? = null
        // Each distinct parent is walked once; a file directly in root has root as parent, so
        // nothing is pruned.
        for (parent in export.paths.mapNotNull { File(it).absoluteFile.normalize().parentFile }.distinct()) {
            dir = parent
            // Walk upward only while strictly inside root; parents outside it are never pruned.
            while (dir != null && dir != base && dir.path.startsWith(base.path + File.separator)) {
                // Never touch anything under a ".pdb*" name.
                if (dir.name.startsWith(".pdb")) break
                val entries = dir.list() ?: break // unreadable — stop, touch nothing
                // Stop at the first non-empty or undeletable directory; its ancestors then still
                // contain it.
                if (entries.isNotEmpty() || !dir.delete()) break
                dir = dir.parentFile
            }
        }
        // Re-read under the lock so entries added by a concurrent submit are kept; this entry goes
        // even if some files failed.
        synchronized(lock) { write(read().filterNot { it.transferId == export.transferId }) }
        // Guarded so a throwing callback cannot escape after the journal is already cleared.
        runCatching { onDone(export, saved) }
    }

    /**
     * [process] with no way to throw, for use as the worker's task.
     *
     * A throw from [process] before its journal write leaves the batch's
     * entry in place, so the batch stays recoverable. The failure is reported
     * through [onError] with the batch's first path, or "" if it has none.
     */
    fun processSafely(export: PendingExport) {
        try {
            process(export)
        } catch (t: Throwable) {
            runCatching { onError(export.paths.firstOrNull() ?: "", t) }
        }
    }

    /**
     * Journals a batch unless its id is already journalled, then queues it on
     * the worker.
     */
    fun submit(export: PendingExport) {
        synchronized(lock) {
            val current = read()
            val reuse = current.any { it.transferId == export.transferId }
            if (!reuse) {
                // Journal BEFORE execute: once the write has completed the
                // record exists whatever happens next.
                write(current + export)
            }
        }
        // Queued even when the id was already journalled; only the journal write is skipped.
        worker.execute { processSafely(export) }
    }

    fun drainJournal() {
        for (export in read()) worker.execute { processSafely(export) }
    }
}
