/*
 * Holds up to three captured values in untyped fields and, on invoke, casts them back according to
 * kind to run one of nine click actions. These include locking a PC, starting find-my-phone,
 * removing a device, copying an error, submitting a six-character code, asking for camera access
 * and showing an update prompt. The secondary constructors reorder their arguments so that each
 * kind finds its values in the slots its branch casts from. A mismatch between kind and the stored
 * types only fails, with a ClassCastException, when the click fires.
 */
package com.calnoro.personalbridge.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository
import com.calnoro.personalbridge.bridge.UiState
import com.calnoro.personalbridge.update.AppUpdater
import com.calnoro.personalbridge.update.UpdatePromptAvailableTask
import com.calnoro.personalbridge.update.UpdatePromptFailedTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import uniffi.pdb_ffi.Device

// Click handler whose captured values depend on kind.
class HomeClickActions(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : Function0<Any> {

    /**
     * Puts target in first and context in second. This fits kinds 4 and 6, which read the
     * repository or launcher from first, the Context from second and a MutableState from third.
     */
    constructor(context: Context, target: Any?, state: MutableState<*>, kind: Int) : this(target, context, state, kind)

    /**
     * Always builds kind 1, with the repository in first and the scope in third, where the kind 1
     * branch reads them.
     */
    constructor(scope: CoroutineScope, repository: BridgeRepository, context: Context) : this(repository, context, scope, 1)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any {
        val unit = Unit
        when (kind) {
            0 -> {
                val repository = first as BridgeRepository
                val context = second as Context
                val device = third as Device
                val lockLabel = context.getString(R.string.lock_pc)
                // Unlike the fixed keys "remove" and "print" used elsewhere, this run call gets
                // the localized lock_pc string as its first argument.
                repository.run(lockLabel, FindScreensLockPcTask(context, repository, null, device))
            }
            1 -> {
                // Started as a coroutine in the captured scope rather than through repository.run,
                // so it follows that scope's lifetime.
                val task = FindMyPhoneScreenTask(first as BridgeRepository, second as Context, null)
                (third as CoroutineScope).launch(block = task)
            }
            // The Boolean state is set to false before run is called, so it is cleared whatever
            // run does with the remove task.
            2 -> {
                (second as MutableState<Boolean>).value = false
                (first as BridgeRepository).run("remove", HomeContentRemoveTask(third as Device, null))
            }
            // The first state is cleared before the callback runs, so the callback already sees it
            // as null.
            3 -> {
                (first as MutableState<Any?>).value = null
                (second as Function1<String, Unit>).invoke(third as String)
            }
            4 -> {
                // A null error is copied as an empty string, so the clip is always set and the
                // copied toast still appears.
                val error = (third as MutableState<UiState>).value.error ?: ""
                val context = second as Context
                val clipboard = context.getSystemService("clipboard") as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText("error", error))
                val copied = context.getString(R.string.copied)
                (first as BridgeRepository).toast(copied)
            }
            5 -> {
                val str = (second as MutableState<String?>).value
                if (str != null) {
                    val code = third as MutableState<String>
                    // The callback fires only when the string state is non-null and the code is
                    // exactly six characters. For example, "12345" or "1234567" does nothing.
                    if (code.value.length == 6) {
                        (first as Function2<String, String, Unit>).invoke(str, code.value)
                    }
                }
            }
            6 -> {
                // A true flag opens the app settings. A false flag asks for the camera permission
                // through the launcher instead.
                if ((third as MutableState<Boolean>).value) {
                    openAppSettings(second as Context)
                } else {
                    (first as ManagedActivityResultLauncher<String, Boolean>).launch("android.permission.CAMERA")
                }
            }
            // Kind 7 and every kind not listed launch an update prompt in the captured scope. Kind
            // 7 expects a Failed state in third, and the rest expect an Available state.
            7 -> {
                val task = UpdatePromptFailedTask(second as Context, third as AppUpdater.State.Failed, null)
                (first as CoroutineScope).launch(block = task)
            }
            else -> {
                val task = UpdatePromptAvailableTask(second as Context, third as AppUpdater.State.Available, null)
                (first as CoroutineScope).launch(block = task)
            }
        }
        return unit
    }
}
