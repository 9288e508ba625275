package com.calnoro.personalbridge.ui

import android.content.Context
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Button
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.calnoro.personalbridge.bridge.BridgeRepository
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
                // Each click action is remembered against the values it captures, so a new file or
                // repository gives a fresh action.
                val onOpen: () -> Unit = remember(context, file, repo) {
                    DownloadedFileAction(context, file, repo)
                }
                Button(
                    onClick = onOpen,
                    content = `ComposableSingletons$ToolScreensKt`.lambda_4
                )
            }

            else -> {
                Row {
                    // This action does not capture the repository, so repo is not a key here.
                    val onFirst: () -> Unit = remember(context, file) {
                        DocScanScreenAction(context, file)
                    }
                    TextButton(
                        onClick = onFirst,
                        content = `ComposableSingletons$ToolScreensKt`.lambda_5
                    )
                    // The order repo, context, file selects the save constructor of
                    // DownloadedFileAction. Context, file, repo would open the file instead.
                    val onSave: () -> Unit = remember(repo, context, file) {
                        DownloadedFileAction(repo, context, file)
                    }
                    TextButton(
                        onClick = onSave,
                        content = `ComposableSingletons$ToolScreensKt`.lambda_6
                    )
                }
            }
        }
    }
}
