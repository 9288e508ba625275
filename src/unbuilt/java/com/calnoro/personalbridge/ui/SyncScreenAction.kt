/*
 * Click handlers for the sync screen, each holding the state or context it works on and doing a
 * single step when invoked, either updating Compose state or handing work to the platform.
 */
package com.calnoro.personalbridge.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState
import java.io.File

private class SyncFolderToggle(
    private val name: String,
    private val open: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Clicking the open folder again closes it.
        open.value = if (open.value == name) null else name
    }
}

private class SyncFileShare(
    private val ctx: Context,
    private val file: File,
) : () -> Unit {
    override fun invoke() {
        share(ctx, file)
    }
}

private class CertSelect(
    private val cert: CertUi,
    private val selected: MutableState<CertUi?>,
) : () -> Unit {
    override fun invoke() {
        selected.value = cert
    }
}

private class SyncScreenAction(
    private val ctx: Context,
    private val d: DropUi,
) : () -> Unit {
    override fun invoke() {
        try {
            // FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity.
            ctx.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(d.text))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            )
        } catch (_: Throwable) {
        }
    }
}
