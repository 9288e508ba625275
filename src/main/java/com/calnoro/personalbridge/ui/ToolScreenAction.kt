/*
 * Implements one click callback whose behaviour is picked by mode, casting the untyped data, ctx
 * and target fields to what that mode needs. Each construction site must pass matching types, or
 * the cast throws when the callback runs. The modes choose a backup target, start a file picker,
 * open a file, touch a file, remove a sync entry, delete a drop item or copy a snippet.
 */
package com.calnoro.personalbridge.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository
import com.calnoro.personalbridge.bridge.MediaSaver
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import uniffi.pdb_ffi.Device

/** Click and action callbacks used by the backup, sync, drop and snippet screens. */
internal class ToolScreenAction(
    private val mode: Int,
    private val data: Any,
    private val ctx: Any,
    private val target: Any,
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val picked = (data as Device).deviceId.also { (target as MutableState<String>).value = it }
                val preferences =
                    (ctx as Context).getSharedPreferences("photo_backup", Context.MODE_PRIVATE)
                preferences.edit().putString("target", picked).apply()
            }

            1 -> {
                @Suppress("UNCHECKED_CAST")
                val selected = target as MutableState<String>
                // The string is stored before the launch, so it is already set when the picker
                // returns.
                selected.value = data as String
                @Suppress("UNCHECKED_CAST")
                val request = ctx as ManagedActivityResultLauncher<Array<String>, *>
                // Launches with a single wildcard type, so a file of any type can be picked.
                request.launch(arrayOf("*/*"))
            }

            2 -> {
                val file = data as File
                val context = ctx as Context
                // The toast appears only when MediaSaver.open returns false.
                if (!MediaSaver.open(context, file))
                    (target as BridgeRepository).toast(context.getString(R.string.no_app_to_open))
            }

            3 -> {
                val file = ctx as File
                val counter = target as MutableIntState
                val scope = data as CoroutineScope
                // Sets the file's modification time to now inside the scope, then bumps the
                // counter so state readers see a change.
                scope.launch {
                    file.setLastModified(System.currentTimeMillis())
                    counter.intValue++
                }
            }

            4 -> {
                @Suppress("UNCHECKED_CAST")
                val state = target as MutableState<List<Pair<String, *>>>
                // Drops every pair whose first element equals the ctx string, then starts a sync
                // job with an empty body.
                state.value = state.value.filterNot { it.first == ctx as String }
                val repository = data as BridgeRepository
                repository.run("sync") {}
            }

            5 -> {
                val repository = data as BridgeRepository
                val item = ctx as DropUi
                // Any exception from removal is discarded, and a null node skips the call; the
                // counter is bumped either way.
                runCatching {
                    repository.node?.removeDropItem(item.id)
                }
                val busy = target as MutableIntState
                busy.intValue++
            }

            else -> {
                val context = ctx as Context
                val clipboard =
                    context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val item = data as SnippetUi
                // The snippet title becomes the clip label and its text the copied content; the
                // toast follows.
                clipboard.setPrimaryClip(ClipData.newPlainText(item.title, item.text))
                (target as BridgeRepository).toast(context.getString(R.string.snippets_copied))
            }
        }
    }
}
