package com.calnoro.personalbridge.ui

import com.calnoro.personalbridge.bridge.BridgeRepository

/**
 * Primary action for a My Drop row.  For text/url it copies the
 * content to the clipboard; for files it saves the file.
 */
internal fun myDropAction(
    context: android.content.Context,
    item: DropUi,
    repo: BridgeRepository,
    isText: Boolean,
): () -> Unit =
    if (isText) {
        {
            // The copy always reports success; there is no failure path on this branch.
            val clipboard = context.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
            // For url drops, item.text already holds the url, which the loader substitutes.
            clipboard.setPrimaryClip(android.content.ClipData.newPlainText("My Drop", item.text))
            repo.toast(context.getString(com.calnoro.personalbridge.R.string.mydrop_copied))
        }
    } else {
        {
            // This save runs on the thread that invokes the returned lambda, with no dispatcher
            // switch here.
            val saved = com.calnoro.personalbridge.bridge.MediaSaver.save(context, java.io.File(item.path), null, false, true)
            // Only a file that ended up in public storage counts as saved.
            val ok = saved != null && saved.public
            repo.toast(
                if (ok) context.getString(com.calnoro.personalbridge.R.string.mydrop_saved)
                else context.getString(com.calnoro.personalbridge.R.string.mydrop_save_failed)
            )
        }
    }
