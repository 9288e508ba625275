package com.calnoro.personalbridge.ui

import java.io.File
import java.util.Locale
import uniffi.pdb_ffi.Device

/** Shared comparator for the sorted UI lists; [kind] selects which ordering is applied. */
class ListOrder(val kind: Int) : Comparator<Any> {
    /**
     * Both arguments are cast to the type each kind expects, so other elements throw
     * ClassCastException. Kinds outside 0 to 5 sort as snippets. Swapped Boolean arguments put
     * true first.
     */
    override fun compare(first: Any, second: Any): Int = when (kind) {
        // newest file first
        0 -> compareValues((second as File).lastModified(), (first as File).lastModified())
        // entry values by name, case-insensitive
        1 -> compareValues(
            ((first as Map.Entry<*, *>).value as String).lowercase(Locale.ROOT),
            ((second as Map.Entry<*, *>).value as String).lowercase(Locale.ROOT),
        )
        // connected devices first
        2 -> compareValues((second as Device).state == "CONNECTED", (first as Device).state == "CONNECTED")
        // Ascending by subject, with no reversal.
        3 -> compareValues((first as CertUi).subject, (second as CertUi).subject)
        // online devices first
        4 -> compareValues((second as Device).online(), (first as Device).online())
        // newest drop first
        5 -> compareValues((second as DropUi).created, (first as DropUi).created)
        // most recently updated snippet first
        else -> compareValues((second as SnippetUi).updated, (first as SnippetUi).updated)
    }
}
