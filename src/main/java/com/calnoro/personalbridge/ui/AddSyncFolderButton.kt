/*
 * Renders an "Add" text button, enabled by ok, whose click runs an AddSyncFolderAction built from
 * the shared form and list states.
 */
package com.calnoro.personalbridge.ui

import android.content.Context

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.calnoro.personalbridge.bridge.BridgeRepository

class AddSyncFolderButton(
    private val ctx: Context,
    private val repo: BridgeRepository,
    private val ok: Boolean,
    private val name: MutableState<String>,
    private val folders: MutableState<List<Pair<String, String>>>,
    private val adding: MutableState<Boolean>,
    private val open: MutableState<String?>
) {
    @Composable
    operator fun invoke() {
        // Click handler is recreated only when the context or repository instance changes
        val onClick = remember(ctx, repo) {
            AddSyncFolderAction(ctx, repo, name, folders, adding, open)
        }
        TextButton(onClick = onClick, enabled = ok) {
            Text("Add")
        }
    }
}
