/*
 * Formats transfer sizes, durations and remaining-time estimates as short strings, and sorts file
 * names into kinds by extension.
 */
package com.calnoro.personalbridge.ui

import java.util.Locale
import kotlin.math.ceil

object TransferFormat {

    private val UNITS = listOf("KB", "MB", "GB", "TB")

    fun bytes(size: Long, locale: Locale = Locale.getDefault()): String {
        // Negative sizes print as 0 B; from 1024 up, each step divides by 1024, capped at TB, e.g.
        // 1536 gives 1.5 KB in an English locale.
        if (size < 1024) return "${size.coerceAtLeast(0)} B"
        var value = size / 1024.0
        var unit = 0
        while (value >= 1024 && unit < UNITS.lastIndex) {
            value /= 1024
            unit++
        }
        return String.format(locale, "%.1f %s", value, UNITS[unit])
    }

    fun duration(seconds: Long): String = when {
        seconds < 60 -> "$seconds s"
        seconds < 3600 -> {
            val minutes = seconds / 60
            val remainder = seconds % 60
            // Leftover seconds are kept only under ten minutes: 125 gives 2 min 5 s, while 725
            // gives 12 min.
            if (remainder != 0L && minutes < 10) "$minutes min $remainder s"
            else "$minutes min"
        }
        else -> {
            val hours = seconds / 3600
            val minutes = (seconds % 3600) / 60
            if (minutes == 0L) "$hours h" else "$hours h $minutes min"
        }
    }

    fun etaSeconds(done: Long, total: Long, rate: Double): Long? {
        // No estimate for an unknown total, a rate below 1 or finished work; otherwise rounds up,
        // e.g. 10 left at rate 3 gives 4.
        if (total <= 0 || rate < 1.0 || done >= total) return null
        return ceil((total - done) / rate).toLong().coerceAtLeast(1)
    }

    enum class Kind { Image, Video, Audio, Archive, App, Document, Other }

    /**
     * Only the text after the last dot counts, case-insensitively; a name without a dot falls to
     * Other.
     */
    fun kind(fileName: String): Kind =
        when (fileName.substringAfterLast('.', "").lowercase(Locale.ROOT)) {
            "jpg", "jpeg", "png", "gif", "webp", "heic", "heif", "avif", "bmp",
            "svg", "raw", "dng" -> Kind.Image

            "mp4", "m4v", "mov", "mkv", "webm", "avi", "3gp" -> Kind.Video
            "mp3", "m4a", "aac", "flac", "wav", "ogg", "opus" -> Kind.Audio
            "zip", "tar", "gz", "tgz", "xz", "zst", "7z", "rar" -> Kind.Archive
            "apk", "exe", "msi", "dmg", "deb", "rpm", "appimage" -> Kind.App
            "pdf", "doc", "docx", "rtf", "odt", "hwp", "hwpx", "txt", "md", "xls", "xlsx",
            "csv", "ppt", "pptx", "key", "pages" -> Kind.Document

            else -> Kind.Other
        }
}
