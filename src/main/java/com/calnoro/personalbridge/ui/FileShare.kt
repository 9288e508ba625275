package com.calnoro.personalbridge.ui

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

/**
 * Offers [file] to other apps through the share sheet, as a content URI of the app's FileProvider
 * (authority "<package>.files"). A file outside the provider's paths is not shared.
 */
fun share(ctx: Context, file: File) {
    val uri = runCatching { FileProvider.getUriForFile(ctx, "${ctx.packageName}.files", file) }.getOrNull() ?: return
    val send = Intent(Intent.ACTION_SEND)
        .setType(ctx.contentResolver.getType(uri) ?: "*/*")
        .putExtra(Intent.EXTRA_STREAM, uri)
        // Without this grant the receiving app cannot read the content URI.
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    launch(ctx, Intent.createChooser(send, file.name))
}
