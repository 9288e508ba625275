package com.calnoro.personalbridge.bridge

import android.content.Context
import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Errors worth keeping after Logcat has rotated: each [record] goes to Logcat and is appended
 * to `errors.log` in filesDir. The file is bounded: past [MAX_BYTES] only its newer half is kept.
 */
object ErrorLog {
    private const val FILE = "errors.log"
    private const val MAX_BYTES = 64 * 1024

    private val lock = Any()

    /** Logs [message] under [tag] and appends it, timestamped in UTC, to the log file. */
    fun record(context: Context, tag: String, message: String) {
        Log.w("PDB-$tag", message)
        val line = stamp() + " [" + tag + "] " + message.replace('\n', ' ') + "\n"
        synchronized(lock) {
            // A failing write must never break the caller; Logcat already has the line.
            runCatching {
                val file = File(context.filesDir, FILE)
                if (file.length() + line.length > MAX_BYTES) {
                    val text = file.readText()
                    // Cut at a line start, so no half line survives.
                    val keep = text.substring(text.length / 2).substringAfter('\n')
                    file.writeText(keep)
                }
                file.appendText(line)
            }
        }
    }

    private fun stamp(): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(Date())
}
