package com.calnoro.personalbridge.bridge

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.Log

/**
 * Puts plain [text] on the phone's clipboard. Must run on the main thread; true if the clip was
 * set.
 */
fun setClipboard(context: Context, text: String): Boolean = try {
    val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // Same label as the rich clips RichClipboard writes.
    cm.setPrimaryClip(ClipData.newPlainText("Personal Bridge", text))
    true
} catch (t: Throwable) {
    Log.w("PDB", "setting the clipboard failed", t)
    false
}
