/*
 * Draws the actions for a downloaded file: kind 0 gives a single open button, and any other kind
 * gives a row with share and save-to-downloads text buttons. Each click handler is a function
 * object created in remember and keyed by the values it captures. Open and save both use
 * DownloadedFileAction, and the constructor picked by argument order decides which one runs. Share
 * hands the file to the system chooser.
 */
package com.calnoro.personalbridge.ui

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository
import com.calnoro.personalbridge.bridge.MediaSaver
import java.io.File

/** Kind 0 is the open button; any other kind is the row with the two text buttons. */
internal class DownloadedFileButtons(
    private val context: Context,
    private val file: File,
    private val repo: BridgeRepository,
    private val kind: Int,
) {
    @Composable
    fun Content() {
        when (kind) {
            0 -> {
                val onOpen: () -> Unit = remember(context, file, repo) {
                    // The order (context, file, repo) selects the open constructor.
                    DownloadedFileAction(context, file, repo)
                }
                Button(onClick = onOpen) { Text(stringResource(R.string.open)) }
            }

            else -> {
                Row {
                    val onShare: () -> Unit = remember(context, file) {
                        DownloadedFileShare(context, file)
                    }
                    TextButton(onClick = onShare) { Text(stringResource(R.string.share)) }
                    val onSave: () -> Unit = remember(repo, context, file) {
                        // The order (repo, context, file) selects the save constructor, so
                        // swapping the arguments would turn this into open.
                        DownloadedFileAction(repo, context, file)
                    }
                    TextButton(onClick = onSave) { Text(stringResource(R.string.save_to_downloads)) }
                }
            }
        }
    }
}

/** Offers [file] to other apps through the system share sheet. */
private class DownloadedFileShare(private val context: Context, private val file: File) : () -> Unit {
    override fun invoke() {
        // The MIME type and content URI both come from MediaSaver, and the read grant lets the
        // chosen app read that URI.
        val send = Intent(Intent.ACTION_SEND)
            .setType(MediaSaver.mimeOf(file))
            .putExtra(Intent.EXTRA_STREAM, MediaSaver.providerUri(context, file))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity. A null chooser title
        // leaves the system default.
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
