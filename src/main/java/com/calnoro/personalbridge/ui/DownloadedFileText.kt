package com.calnoro.personalbridge.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import com.calnoro.personalbridge.R
import java.io.File

/** Kind 0 is the dialog title with the file name; any other kind is the body with the file size. */
internal class DownloadedFileText(
    private val file: File,
    private val kind: Int,
) {
    @Composable
    fun Content() {
        when (kind) {
            // Long names are cut to at most two lines and end in an ellipsis.
            0 -> Text(
                text = file.name,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )

            else -> Text(
                text = stringResource(R.string.download_done_body, TransferFormat.bytes(file.length()))
            )
        }
    }
}
