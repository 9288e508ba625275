package com.calnoro.personalbridge.bridge

import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * One opaque blob kept in [file] (the engine's identity). Writes go to a temp file beside it,
 * are synced to disk and then renamed over [file], so a crash leaves either the old or the new
 * blob, never a torn one.
 */
class BlobStore(val file: File) {

    /** The stored bytes, or null when nothing was stored yet. A file that exists but cannot be
     *  read throws, so the caller can tell "missing" from "unreadable". */
    @Throws(IOException::class)
    fun load(): ByteArray? {
        if (!file.exists()) return null
        return file.readBytes()
    }

    /** Replaces the blob atomically; false if any step failed (the old blob is then untouched). */
    fun store(data: ByteArray): Boolean {
        val tmp = File(file.parentFile, file.name + ".tmp")
        return try {
            file.parentFile?.mkdirs()
            FileOutputStream(tmp).use { out ->
                out.write(data)
                out.flush()
                // The bytes must be on disk before the rename makes them the blob.
                out.fd.sync()
            }
            // rename(2) replaces the target in one step; the old blob is never deleted first.
            if (!tmp.renameTo(file)) throw IOException("could not rename ${tmp.name} to ${file.name}")
            true
        } catch (e: IOException) {
            Log.e("PDB", "storing ${file.name} failed", e)
            tmp.delete()
            false
        }
    }
}
