/*
 * Renders one of two composable bodies, chosen by classId, and gets the composer and change flags
 * as the second and third invoke arguments. The private primary constructor stores every input in
 * shared untyped fields. Each secondary constructor fixes classId and decides what those fields
 * hold, and invoke casts them back in each branch. Body 0 builds remembered callbacks over the
 * screen, target and pairing states and hands them to Detail. Body 1 builds a backup Button,
 * enabled from state values and the current device, followed by an offline hint.
 */
package com.calnoro.personalbridge.ui

import android.content.Context
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.ButtonKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.Shapes
import androidx.compose.material3.ShapesKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.unit.TextUnitKt
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BackupProgress
import com.calnoro.personalbridge.bridge.BridgeRepository
import kotlinx.coroutines.internal.ContextScope
import uniffi.pdb_ffi.BridgeNode
import uniffi.pdb_ffi.Device

// Content of the detail screen (classId 0) and of the backup button item (classId 1).
@Suppress("UNCHECKED_CAST")
class AppItem private constructor(
    val classId: Int,
    val key: Any?,
    val current: Device?,
    val notReady: Any?,
    val home: Any?,
    val repo: BridgeRepository,
    val screenDelegate: MutableState<Any?>,
    val targetDelegate: MutableState<Any?>,
    val pairingDelegate: MutableState<Any?>,
) : Function3<Any?, Any?, Any?, Any> {

    /**
     * Builds body 1: key holds the backup progress, notReady the Context and home the coroutine
     * scope. screenDelegate and targetDelegate must both hold Booleans, since invoke casts their
     * values that way.
     */
    constructor(
        progress: BackupProgress?,
        device: Device?,
        context: Context,
        scope: ContextScope,
        repo: BridgeRepository,
        screenDelegate: MutableState<*>,
        targetDelegate: MutableState<*>,
        pairingDelegate: MutableState<*>,
    ) : this(
        1, progress, device, context, scope, repo,
        screenDelegate as MutableState<Any?>,
        targetDelegate as MutableState<Any?>,
        pairingDelegate as MutableState<Any?>,
    )

    /**
     * Builds body 0: key must be the name of a Screen constant, notReady is the toast text used
     * when pairing cannot run, and home is the scan-tap callback used outside PairCode. The state
     * casts are unchecked, so a state holding the wrong type only fails when invoke reads its
     * value.
     */
    constructor(
        key: String,
        repo: BridgeRepository,
        device: Device?,
        screenDelegate: MutableState<*>,
        notReady: String,
        home: Function0<Unit>,
        targetDelegate: MutableState<*>,
        pairingDelegate: MutableState<*>,
    ) : this(
        0, key, device, notReady, home, repo,
        screenDelegate as MutableState<Any?>,
        targetDelegate as MutableState<Any?>,
        pairingDelegate as MutableState<Any?>,
    )

    /**
     * p1 is never read; p2 must be the ComposerImpl and p3 the change flags, accepted as any
     * Number.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        when (classId) {
            0 -> { // detail screen inside ReadableWidth
                val p2 = p2 as ComposerImpl
                val p3 = (p3 as Number).toInt()
                // The body is composed unless the flag bits masked by 0x11 equal 16 and the
                // composer is skipping; in that case skipToGroupEnd keeps the previous output. For
                // example, flags 0x10 while skipping skip, and flags 0x00 compose.
                if ((p3 and 0x11) != 16 || !p2.skipping) {
                    // Screen.valueOf throws IllegalArgumentException when key is not the name of a
                    // Screen constant.
                    val screen = Screen.valueOf(key as String)
                    // The target state's value goes to Detail as its third argument, while the
                    // device captured at construction goes as the fourth.
                    val done = targetDelegate.value as Device?
                    val target = current
                    // Each startReplaceGroup must be closed by its endReplaceGroup before the next
                    // group opens, so the slots line up between compositions.
                    p2.startReplaceGroup(1312812428)
                    // The stored lambda is replaced on first composition, when the slot is Empty,
                    // or when the captured device instance or the screen state object differs from
                    // the last composition.
                    val invalid = p2.changedInstance(target) or p2.changed(screenDelegate)
                    val it = p2.rememberedValue()
                    val detailDone = (if (invalid || it === Composer.Companion.Empty) {
                        val value = {
                            if (target != null) {
                                // A null device leaves the screen unchanged; otherwise the
                                // callback moves to Permissions.
                                screenDelegate.value = Screen.Permissions
                            }
                        }
                        p2.updateRememberedValue(value)
                        value
                    } else {
                        it
                    }) as Function0<Unit>
                    p2.endReplaceGroup()
                    p2.startReplaceGroup(1312816250)
                    // The notReady text is part of the key, so a changed message rebuilds the
                    // callback that toasts it.
                    val invalidPair = p2.changed(screenDelegate) or p2.changedInstance(repo) or
                            p2.changed(notReady as String)
                    val itPair = p2.rememberedValue()
                    val pair = (if (invalidPair || itPair === Composer.Companion.Empty) {
                        // The callback switches to Home and raises the pairing flag before calling
                        // repo.run, so the flag is already up when the pair block starts.
                        val value = { id: String, code: String ->
                            screenDelegate.value = Screen.Home
                            pairingDelegate.value = true
                            val ok = repo.run("pair") { node: BridgeNode ->
                                try {
                                    // If pairWithCode throws, the success toast is skipped, but
                                    // the finally block still lowers the pairing flag.
                                    val device = node.pairWithCode(id, code)
                                    repo.toast("✓ ${device.name}")
                                } finally {
                                    pairingDelegate.value = false
                                }
                            }
                            when {
                                // On true nothing more happens here; lowering the flag is left to
                                // the block's finally.
                                ok -> Unit
                                else -> {
                                    // pairing could not be started
                                    pairingDelegate.value = false
                                    repo.toast(notReady as String)
                                }
                            }
                        }
                        p2.updateRememberedValue(value)
                        value
                    } else {
                        itPair
                    }) as Function2<String, String, Unit>
                    p2.endReplaceGroup()
                    // The outer group wraps both branches, so the inner group that exists only on
                    // PairCode doesn't shift the slots that follow.
                    p2.startReplaceGroup(1312839579)
                    // Reading screenDelegate.value during composition makes this body track the
                    // screen state. Switching to or from PairCode therefore recomposes it and
                    // picks the other callback.
                    val onScanTap: Function0<Unit> = when {
                        screenDelegate.value as Screen == Screen.PairCode -> {
                            p2.startReplaceGroup(1312840560)
                            val invalidBack = p2.changed(screenDelegate)
                            val itBack = p2.rememberedValue()
                            val back = (if (invalidBack || itBack === Composer.Companion.Empty) {
                                // On PairCode, a scan tap goes back to Home instead of calling the
                                // home callback.
                                val value = { screenDelegate.value = Screen.Home }
                                p2.updateRememberedValue(value)
                                value
                            } else {
                                itBack
                            }) as Function0<Unit>
                            p2.endReplaceGroup()
                            back
                        }
                        else -> home as Function0<Unit>
                    }
                    p2.endReplaceGroup()
                    // The trailing 0 passes no change information to Detail.
                    Detail(screen, repo, done, current, detailDone, pair, onScanTap, p2, 0)
                } else {
                    p2.skipToGroupEnd()
                }
            }
            else -> { // backup button item with an offline hint
                val p2 = p2 as ComposerImpl
                val p3 = (p3 as Number).toInt()
                if ((p3 and 0x11) != 16 || !p2.skipping) {
                    // The button counts as done when the Boolean state is true or any backup
                    // progress is present. For example, a false state with a non-null progress
                    // still gives done = true.
                    val done = (screenDelegate.value as Boolean) || (key as BackupProgress?) != null
                    val target = current
                    // Worked case: targetDelegate true, a device for which online returns true and
                    // done false give enabled = true. A null device, a device online rejects, a
                    // false flag or done each disable the button.
                    val enabled = (targetDelegate.value as Boolean) && target != null && online(target) && !done
                    // The button fills the width at 52 dp tall and uses the theme's large shape
                    // from LocalShapes.
                    val modifier = SizeKt.height_3ABfNKs(SizeKt.fillMaxWidth(Modifier.Companion, 1.0f), 52f)
                    val shape = (p2.consume(ShapesKt.LocalShapes) as Shapes).large
                    p2.startReplaceGroup(814956516)
                    // In this body, the notReady and home fields carry the Context and the
                    // coroutine scope given to the first secondary constructor.
                    val context = notReady as Context
                    val scope = home as ContextScope
                    // The click handler is keyed on the device, context, scope and repo instances;
                    // the state objects it captures are not part of the key.
                    val invalid = p2.changedInstance(target) or p2.changedInstance(context) or
                            p2.changedInstance(scope) or p2.changedInstance(repo)
                    val it = p2.rememberedValue()
                    val onClick = (if (invalid || it === Composer.Companion.Empty) {
                        val value = `SyncScreenKt$SyncScreen$4$$ExternalSyntheticLambda0`(
                            current, context, scope, screenDelegate, repo, pairingDelegate,
                        )
                        p2.updateRememberedValue(value)
                        value
                    } else {
                        it
                    }) as Function0<Unit>
                    p2.endReplaceGroup()
                    ButtonKt.Button(
                        onClick, modifier, enabled, shape, null, null, null, null, null,
                        `ComposableSingletons$ToolScreensKt`.lambda_27, p2, 805306416, 496,
                    )
                    // The hint appears only for a non-null device that online rejects; a null
                    // device or an online one shows nothing below the button.
                    when {
                        target == null -> Unit
                        online(target) -> Unit
                        else -> {
                            // The device name fills the string's format argument.
                            val text = StringResources_androidKt.stringResource(
                                R.string.backup_pc_offline, arrayOf<Any?>(target.name), p2,
                            )
                            val fontSize = TextUnitKt.getSp(12)
                            val color = (p2.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant
                            // The hint is 12 sp text in the onSurfaceVariant color, with a top
                            // padding of 6.
                            TextKt.Text__4IGK_g(
                                text,
                                PaddingKt.`padding_qDBjuR0$default`(Modifier.Companion, 0.0f, 6f, 0.0f, 0.0f, 13),
                                color, fontSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                                p2, 3120, 0, 131056,
                            )
                        }
                    }
                } else {
                    p2.skipToGroupEnd()
                }
            }
        }
        return Unit
    }
}
