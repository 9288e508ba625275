/*
 * Copies a batch of picked content URIs into a sync folder on the IO dispatcher, then reports how
 * many were copied. Each URI's display name is cleaned and made unique within the folder before
 * its stream is copied. Afterwards one toast shows the count, and the shared version counter is
 * bumped so anything keyed on it reloads.
 */
package com.calnoro.personalbridge.ui

import android.provider.MediaStore

import com.calnoro.personalbridge.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import kotlin.io.copyTo
import kotlin.io.use

class SyncScreenPickTask(
    private val repo: com.calnoro.personalbridge.bridge.BridgeRepository,
    private val ctx: android.content.Context,
    private val uris: List<android.net.Uri>,
    private val dir: java.io.File,
    private val version: androidx.compose.runtime.MutableIntState,
) {
    suspend fun run() {
        // Counts only the files that were actually copied into the folder.
        val n = withContext(Dispatchers.IO) {
            uris.count { uri ->
                runCatching {
                    // Path separators and characters such as : * ? " < > | become underscores, so
                    // a/b:c.txt turns into a_b_c.txt. With no row or a null name, the fallback is
                    // file.
                    var name = ctx.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DISPLAY_NAME), null, null, null)
                        ?.use { c -> if (c.moveToFirst()) c.getString(0) else null }
                        ?.replace(Regex("[/\\\\:*?\"<>|]"), "_") ?: "file"
                    var out = java.io.File(dir, name)
                    var i = 1
                    // The counter goes before the extension and is built from the original name
                    // each time. If a.txt and a (1).txt exist, the loop settles on a (2).txt; a
                    // name without a dot gives file (1).
                    while (out.exists()) {
                        val base = name.substringBeforeLast('.', name)
                        val ext = if (name.contains('.')) ".${name.substringAfterLast('.', name)}" else ""
                        out = java.io.File(dir, "$base ($i)$ext")
                        i++
                    }
                    // A null stream or any exception counts that URI as not copied; a copy that
                    // fails partway leaves no partial file behind.
                    ctx.contentResolver.openInputStream(uri)?.use { inp ->
                        try {
                            out.outputStream().use { inp.copyTo(it) }
                        } catch (t: Throwable) {
                            out.delete()
                            throw t
                        }
                        out
                    }
                } .getOrNull() != null
            }
        }
        // Both steps run on the caller's dispatcher after every URI has been tried, including when
        // n is zero.
        repo.toast(ctx.getString(R.string.sync_added, n))
        version.intValue++
    }
}
