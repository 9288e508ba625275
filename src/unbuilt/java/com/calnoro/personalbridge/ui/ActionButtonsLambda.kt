/*
 * Draws one of three button layouts, chosen by classId, and is passed to Compose as a composable
 * function value. Layout 0 is a text button enabled by the ready flag of a UiState. Layout 1 is a
 * row of two icon buttons that act on a selected file. Any other classId gives a row with a
 * permission-request button and an outlined button that appears only under a condition. The four
 * untyped fields are cast at draw time to the types the chosen layout needs, so their meaning
 * depends on classId. Each click handler is wrapped in remember, so the same handler object
 * survives recompositions until one of its keys changes.
 */
package com.calnoro.personalbridge.ui

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.calnoro.personalbridge.bridge.UiState
import java.io.File
import kotlinx.coroutines.CoroutineScope

/**
 * Composable button content; [classId] selects which of the three button blocks is drawn
 * and how the captured values are interpreted.
 */
public class ActionButtonsLambda : Function2<Composer?, Int?, Unit> {
    /**
     * Holds a MutableState in layout 0, a Context in layout 1 and a permission launcher in the
     * last layout. The wrong type for the chosen classId fails with ClassCastException when drawn.
     */
    private final var pairLink: Any?
    private final var pairWith: Any?
    private final var link: Any?
    private final var stateDelegate: MutableState<Any?>
    /**
     * Values 0 and 1 pick their own layouts. Every other value, including the 2 set by the
     * secondary constructor, draws the permission row.
     */
    private final var classId: Int

    constructor(
        pairLink: Any?,
        pairWith: Any?,
        link: Any?,
        stateDelegate: MutableState<Any?>,
        classId: Int,
    ) {
        this.classId = classId
        this.pairLink = pairLink
        this.pairWith = pairWith
        this.link = link
        this.stateDelegate = stateDelegate
    }

    /**
     * Shuffles its arguments into the primary constructor. The launcher goes into pairLink, the
     * context into pairWith, stateDelegate into link and link into stateDelegate, which is the
     * order the last layout casts them in.
     */
    constructor(
        context: Context,
        pairWith: ManagedActivityResultLauncher<String, Boolean>,
        link: MutableState<Any?>,
        stateDelegate: MutableState<Any?>
    ) : this(pairWith, context, stateDelegate, link, 2) {
    }

    /**
     * The incoming changed value is never read; only the composer is passed on to the buttons.
     */
    override fun invoke(composer: Composer?, changed: Int?) {
        val modifier: Modifier.Companion = Modifier.Companion
        when (this.classId) {
            0 -> {
                // Layout 0 expects a state in pairLink, a one-argument callback in pairWith, a
                // String in link and a UiState as the value of stateDelegate.
                val pairState: MutableState<Any?> = this.pairLink as MutableState<Any?>
                val onPair: Function1<Any?, Unit> = this.pairWith as Function1<Any?, Unit>
                val cellKey: String = this.link as String
                TextButton(
                    onClick = remember(pairState, onPair, cellKey) {
                        // The handler is rebuilt only when pairState, onPair or cellKey changes.
                        CreateTransferScreenLambda(pairState, onPair, cellKey, 3)
                    },
                    modifier = modifier,
                    enabled = (this.stateDelegate.value as UiState).ready,
                    elevation = null,
                    interactionSource = null,
                    content = MainActivitySingletons.textButtonContent,
                    composer = composer,
                    changed = 805306368,
                    changed1 = 506
                )
            }
            // Layout 1 expects a Context, a File, a CoroutineScope, and in stateDelegate an object
            // that is also a MutableIntState.
            1 -> {
                Row(
                    modifier = modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                    content = {
                        val ctx: Context = this@ActionButtonsLambda.pairLink as Context
                        val selected: File = this@ActionButtonsLambda.pairWith as File
                        IconButton(
                            onClick = remember(ctx, selected) {
                                // Keyed on the context and the file, so choosing a different file
                                // yields a fresh handler.
                                SyncScreenFileLambda(ctx, 1, selected)
                            },
                            modifier = Modifier.Companion,
                            interactionSource = null,
                            content = SyncScreenSingletons.fileActionIcon,
                            composer = composer,
                            changed = 196608
                        )
                        val scope: CoroutineScope = this@ActionButtonsLambda.link as CoroutineScope
                        val checked: MutableIntState = this@ActionButtonsLambda.stateDelegate as MutableIntState
                        IconButton(
                            onClick = remember(scope, selected) {
                                // The remember keys are scope and selected only, so checked is
                                // whatever object was captured when those keys last changed.
                                BackupScreenLambda(scope, selected, checked, 3)
                            },
                            modifier = Modifier.Companion,
                            interactionSource = null,
                            content = SyncScreenSingletons.backupActionIcon,
                            composer = composer,
                            changed = 196608
                        )
                    }
                )
            }
            else -> {
                // Buttons are spaced 8 dp apart. The first button is always drawn, and the
                // outlined one is added only when at least one of the two Boolean states is true.
                Row(
                    modifier = modifier,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                    content = {
                        val launcher: ManagedActivityResultLauncher<String, Boolean> =
                            this@ActionButtonsLambda.pairLink as ManagedActivityResultLauncher<String, Boolean>
                        Button(
                            onClick = remember(launcher) { PairScreenLambda(launcher, 6) },
                            border = null,
                            interactionSource = null,
                            content = rememberComposableLambda(
                                -1827676224,
                                true,
                                ScanScreenButtonContent(this@ActionButtonsLambda.stateDelegate, 2)
                            ),
                            composer = composer,
                            changed = 805306368,
                            changed1 = 510
                        )
                        val ctx: Context = this@ActionButtonsLambda.pairWith as Context
                        if ((this@ActionButtonsLambda.link as MutableState<Boolean?>).value as Boolean || (this@ActionButtonsLambda.stateDelegate.value as Boolean)) {
                            // The check reads link's Boolean first, and the || skips stateDelegate
                            // when that is true. A null in either state fails the cast to Boolean
                            // before this button is reached.
                            OutlinedButton(
                                onClick = remember(ctx) { ContextActionLambda(ctx, 11) },
                                modifier = Modifier.Companion,
                                enabled = true,
                                elevation = null,
                                interactionSource = null,
                                content = ToolScreensSingletons.outlinedButtonContent,
                                composer = composer,
                                changed = 805306368,
                                changed1 = 510
                            )
                        }
                    }
                )
            }
        }
    }

}
