package com.calnoro.personalbridge.ui

import android.content.Context
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository
import com.calnoro.personalbridge.bridge.MediaSaver
import com.calnoro.personalbridge.bridge.SavedFile
import java.io.File

/**
 * The constructor's argument order picks the action. Context, file, repo opens the file, and repo,
 * context, file saves a copy. Both keep the same three values.
 */
internal class DownloadedFileAction : () -> Unit {
    private val kind: Int
    private val context: Context
    private val file: File
    private val repo: BridgeRepository

    /** Opens the file in another app. */
    constructor(
        context: Context,
        file: File,
        repo: BridgeRepository
    ) {
        kind = 0
        this.context = context
        this.file = file
        this.repo = repo
    }

    /** Saves a copy of the file. */
    constructor(
        repo: BridgeRepository,
        context: Context,
        file: File
    ) {
        kind = 1
        this.context = context
        this.file = file
        this.repo = repo
    }

    override fun invoke() {
        when (kind) {
            0 -> {
                // When MediaSaver.open returns false, the user gets a toast. When it returns true,
                // nothing else is shown.
                if (!MediaSaver.open(context, file)) {
                    repo.toast(context.getString(R.string.open_no_app))
                }
            }

            else -> {
                val saved: SavedFile? = MediaSaver.save(context, file, null, false, true)
                // A save counts as done only when a result comes back with public set. Otherwise
                // the failure message is shown, also with the file name.
                repo.toast(
                    context.getString(
                        if (saved != null && saved.public) R.string.files_saved else R.string.save_failed,
                        file.name
                    )
                )
            }
        }
    }
}
