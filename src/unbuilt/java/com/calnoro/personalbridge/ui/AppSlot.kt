/*
 * Renders one of five Compose content slots, picked by classId, and the single snackbar field
 * holds a different object for each slot. Those objects are a snackbar host state, a list for
 * TransfersSummary, a Boolean state set by a text button, a failed update state and a ready update
 * state. invoke casts p1 to the composer and p2 to the change flags. Each branch skips to its
 * group end when the flags mark it unchanged and the composer is skipping.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.material3.ButtonKt
import androidx.compose.material3.SnackbarHostKt
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.ParcelableSnapshotMutableState
import androidx.compose.ui.res.StringResources_androidKt
import androidx.startup.StartupException
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.update.AppUpdater

// Content slots of the App screen; classId picks the one that is rendered.
class AppSlot(
    val classId: Int,
    val snackbar: Any,
) : Function2<Any?, Any?, Any> {
    /**
     * Any classId above 3 takes the last branch, so it must be paired with an
     * AppUpdater.State.Ready value.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any {
        when (classId) {
            0 -> {
                val p1 = p1 as ComposerImpl
                val p2 = (p2 as Number).toInt()
                // When the low two flag bits equal 2 and the composer is skipping, the previous
                // output is kept. For example, flags 2 skip, and flags 0 or 3 compose.
                if ((p2 and 0x3) != 0x2 || !p1.skipping) {
                    SnackbarHostKt.SnackbarHost(snackbar as SnackbarHostState, null, null, p1, 6)
                } else {
                    p1.skipToGroupEnd()
                }
            }
            1 -> {
                val p1 = p1 as ComposerImpl
                val p2 = (p2 as Number).toInt()
                if ((p2 and 0x3) != 0x2 || !p1.skipping) {
                    TransfersSummary(snackbar as List<*>, p1, 0)
                } else {
                    p1.skipToGroupEnd()
                }
            }
            2 -> {
                val p1 = p1 as ComposerImpl
                val p2 = (p2 as Number).toInt()
                if ((p2 and 0x3) != 0x2 || !p1.skipping) {
                    p1.startReplaceGroup(1446113747)
                    val state = snackbar as ParcelableSnapshotMutableState<Boolean>
                    // The click lambda is rebuilt only on first composition or when the state
                    // object differs, and it only ever sets the state to true.
                    val invalid = p1.changed(state)
                    val it = p1.rememberedValue()
                    val onClick = (if (invalid || it === Composer.Companion.Empty) {
                        val value = {
                            state.value = true
                        }
                        p1.updateRememberedValue(value)
                        value
                    } else {
                        it
                    }) as Function0<Unit>
                    p1.endReplaceGroup()
                    ButtonKt.TextButton(
                        onClick, null, false, null, null, null, null, null, null,
                        `ComposableSingletons$MainActivityKt`.lambda_2, p1, 805306368, 510,
                    )
                } else {
                    p1.skipToGroupEnd()
                }
            }
            3 -> {
                val p1 = p1 as ComposerImpl
                val p2 = (p2 as Number).toInt()
                if ((p2 and 0x3) != 0x2 || !p1.skipping) {
                    // Message for the failure reason, by its ordinal
                    val message = when ((snackbar as AppUpdater.State.Failed).reason.ordinal) {
                        // Ordinal 0 maps to the network message, 1 to verification and 2 to
                        // storage; any later constant throws StartupException during composition.
                        0 -> R.string.update_failed_network
                        1 -> R.string.update_failed_verify
                        2 -> R.string.update_failed_storage
                        else -> throw StartupException(0)
                    }
                    TextKt.Text__4IGK_g(
                        StringResources_androidKt.stringResource(message, p1),
                        null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                        p1, 0, 0, 131070,
                    )
                } else {
                    p1.skipToGroupEnd()
                }
            }
            else -> {
                val p1 = p1 as ComposerImpl
                val p2 = (p2 as Number).toInt()
                if ((p2 and 0x3) != 0x2 || !p1.skipping) {
                    TextKt.Text__4IGK_g(
                        StringResources_androidKt.stringResource(
                            R.string.update_ready_body,
                            arrayOf<Any?>((snackbar as AppUpdater.State.Ready).apk.version),
                            p1,
                        ),
                        null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                        p1, 0, 0, 131070,
                    )
                } else {
                    p1.skipToGroupEnd()
                }
            }
        }
        return Unit
    }
}
