/*
 * Supplies eleven composable bodies through one function object. invoke receives the composer and
 * the change flags, and classId picks which body runs. Each body reads or writes the single
 * captured MutableState adding. Most bodies draw a text button or a floating action button whose
 * click handler is remembered in the composition. Two bind a text field to the state's String, one
 * picks a torch icon from its Boolean, and one lays out a column holding a hint and a field. The
 * caller must pass a ComposerImpl and a Number, and the state's value must have the type the
 * chosen body casts it to.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material.icons.filled.FlashlightOffKt
import androidx.compose.material.icons.filled.FlashlightOnKt
import androidx.compose.material3.ButtonKt
import androidx.compose.material3.FloatingActionButtonKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.OutlinedTextFieldKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Stack
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.unit.TextUnitKt
import com.calnoro.personalbridge.R

/**
 * Holds the shared state and the selector, both fixed at construction. One instance can be invoked
 * on every recomposition of its slot, and because classId never changes it always renders the same
 * body.
 */
class `SyncScreenKt$SyncScreen$5`(
    @JvmField val adding: MutableState<*>,
    @JvmField val classId: Int,
) : (Any?, Any?) -> Any? {

    /**
     * Both parameters are cast on entry, so a composer that is not a ComposerImpl or flags that
     * are not a Number throw before anything is emitted.
     */
    override fun invoke(composer: Any?, changed: Any?): Any? {
        val modifierCompanion = Modifier
        // Sentinel that rememberedValue returns when the slot holds nothing yet; each branch
        // compares against it by identity to decide whether to build its handler.
        val empty = Composer.Empty
        val state = adding
        when (classId) {
            0 -> {
                val composerImpl = composer as ComposerImpl
                // When the low two bits of the flags equal 2 and the composer reports it may skip,
                // the body is skipped and its earlier output stays. For example, flags 6 give 6
                // and 3 = 2 and skip if allowed, while flags 0 give 0 and the body recomposes.
                if (((changed as Number).toInt() and 3) == 2 && composerImpl.skipping) {
                    composerImpl.skipToGroupEnd()
                } else {
                    // The replace group with a fixed key brackets the remembered slot so the same
                    // slot is found on every recomposition. end(false) must close it before the
                    // button is emitted; otherwise the group structure would be left unbalanced.
                    composerImpl.startReplaceGroup(945943004)
                    var remembered = composerImpl.rememberedValue()
                    if (remembered === empty) {
                        // Built only on first composition and reused afterwards, so the button
                        // receives the identical handler each time and does not see it as changed.
                        // Tag 29 selects which action the handler performs on the state.
                        remembered = `ScanScreenKt$$ExternalSyntheticLambda4`(state, 29)
                        composerImpl.updateRememberedValue(remembered)
                    }
                    // The cast holds because, under this group key, the slot only ever stores the
                    // handler built just above.
                    val onClick = remembered as Function0<*>
                    composerImpl.end(false)
                    // The button content comes from a holder of shared composable singletons, so
                    // between the button branches only the handler, the key and the label differ.
                    ButtonKt.TextButton(onClick, null, false, null, null, null, null, null, null,
                        `ComposableSingletons$SyncScreenKt`.lambda_14, composerImpl, 805306374, 510)
                }
            }

            // Branches 1, 2 and 4 follow branch 0 step for step, with their own group keys,
            // handler tags 15, 16 and 17, and labels from the home screen singletons.
            1 -> {
                val composerImpl = composer as ComposerImpl
                if (((changed as Number).toInt() and 3) == 2 && composerImpl.skipping) {
                    composerImpl.skipToGroupEnd()
                } else {
                    composerImpl.startReplaceGroup(-257125179)
                    var remembered = composerImpl.rememberedValue()
                    if (remembered === empty) {
                        remembered = `ScanScreenKt$$ExternalSyntheticLambda4`(state, 15)
                        composerImpl.updateRememberedValue(remembered)
                    }
                    val onClick = remembered as Function0<*>
                    composerImpl.end(false)
                    ButtonKt.TextButton(onClick, null, false, null, null, null, null, null, null,
                        `ComposableSingletons$HomeScreenKt`.lambda_15, composerImpl, 805306374, 510)
                }
            }

            2 -> {
                val composerImpl = composer as ComposerImpl
                if (((changed as Number).toInt() and 3) == 2 && composerImpl.skipping) {
                    composerImpl.skipToGroupEnd()
                } else {
                    composerImpl.startReplaceGroup(902492329)
                    var remembered = composerImpl.rememberedValue()
                    if (remembered === empty) {
                        remembered = `ScanScreenKt$$ExternalSyntheticLambda4`(state, 16)
                        composerImpl.updateRememberedValue(remembered)
                    }
                    val onClick = remembered as Function0<*>
                    composerImpl.end(false)
                    ButtonKt.TextButton(onClick, null, false, null, null, null, null, null, null,
                        `ComposableSingletons$HomeScreenKt`.lambda_7, composerImpl, 805306374, 510)
                }
            }

            3 -> {
                val composerImpl = composer as ComposerImpl
                if (((changed as Number).toInt() and 3) == 2 && composerImpl.skipping) {
                    composerImpl.skipToGroupEnd()
                } else {
                    // The value is read during composition, so a write made through the handler
                    // recomposes this body and shows the new text.
                    val value = state.value as String
                    // A fraction of 1.0 stretches the field to the full width its parent offers.
                    val modifier = SizeKt.fillMaxWidth(modifierCompanion, 1.0f)
                    composerImpl.startReplaceGroup(902476811)
                    var remembered = composerImpl.rememberedValue()
                    if (remembered === empty) {
                        // Remembered like the click handlers. It receives the typed text, and tag
                        // 8 selects how that text is applied to the state.
                        remembered = `HomeScreenKt$$ExternalSyntheticLambda4`(state, 8)
                        composerImpl.updateRememberedValue(remembered)
                    }
                    val onValueChange = remembered as Function1<*, *>
                    composerImpl.end(false)
                    OutlinedTextFieldKt.OutlinedTextField(value, onValueChange, modifier, false, false, null, null, null,
                        null, null, null, null, null, false, null, null, null, true, 0, 0, null, null, null,
                        composerImpl, 432, 12582912, 0, 8257528)
                }
            }

            4 -> {
                val composerImpl = composer as ComposerImpl
                if (((changed as Number).toInt() and 3) == 2 && composerImpl.skipping) {
                    composerImpl.skipToGroupEnd()
                } else {
                    composerImpl.startReplaceGroup(902515086)
                    var remembered = composerImpl.rememberedValue()
                    if (remembered === empty) {
                        remembered = `ScanScreenKt$$ExternalSyntheticLambda4`(state, 17)
                        composerImpl.updateRememberedValue(remembered)
                    }
                    val onClick = remembered as Function0<*>
                    composerImpl.end(false)
                    ButtonKt.TextButton(onClick, null, false, null, null, null, null, null, null,
                        `ComposableSingletons$HomeScreenKt`.lambda_11, composerImpl, 805306374, 510)
                }
            }

            5 -> {
                val composerImpl = composer as ComposerImpl
                if (((changed as Number).toInt() and 3) == 2 && composerImpl.skipping) {
                    composerImpl.skipToGroupEnd()
                } else {
                    // The torch icons are built once and cached in their holder fields.
                    var vector: ImageVector?
                    if (state.value as Boolean) {
                        // A true value selects the lit torch. A null field means no earlier call
                        // has built this icon yet, so the paths are assembled here once.
                        vector = FlashlightOnKt._flashlightOn
                        if (vector == null) {
                            val builder = ImageVector.Builder("Filled.FlashlightOn", false)
                            val black = Color.Black
                            val fill = SolidColor(black)
                            // The first path is a rectangle: it starts at (6,2), moves 12 across
                            // to x 18, 3 down to y 5 and 12 back to x 6, then closes at (6,2),
                            // giving a 12 by 3 band.
                            val path = ArrayList<PathNode>(32)
                            path.add(PathNode.MoveTo(6.0f, 2.0f))
                            path.add(PathNode.RelativeHorizontalTo(12.0f))
                            path.add(PathNode.RelativeVerticalTo(3.0f))
                            path.add(PathNode.RelativeHorizontalTo(-12.0f))
                            path.add(PathNode.Close)
                            ImageVector.Builder.`addPath_oIyEayM$default`(builder, path, fill)
                            val fill1 = SolidColor(black)
                            // Stack collects the second path. From (6,7) it runs to (6,8), (8,11),
                            // (8,22), (16,22), (16,11), (18,8) and (18,7), then closes back at
                            // (6,7).
                            val stack = Stack(3)
                            stack.moveTo(6.0f, 7.0f)
                            stack.verticalLineToRelative(1.0f)
                            stack.lineToRelative(2.0f, 3.0f)
                            stack.verticalLineToRelative(11.0f)
                            stack.horizontalLineToRelative(8.0f)
                            stack.verticalLineTo(11.0f)
                            stack.lineToRelative(2.0f, -3.0f)
                            stack.verticalLineTo(7.0f)
                            stack.horizontalLineTo(6.0f)
                            stack.close()
                            // Four curves of radius 1.5 around (12,14) trace a disk. They run from
                            // (12,15.5) to (10.5,14), then to (12,12.5), to (13.5,14) and back to
                            // (12,15.5).
                            stack.moveTo(12.0f, 15.5f)
                            stack.curveToRelative(-0.83f, 0.0f, -1.5f, -0.67f, -1.5f, -1.5f)
                            stack.reflectiveCurveToRelative(0.67f, -1.5f, 1.5f, -1.5f)
                            stack.reflectiveCurveToRelative(1.5f, 0.67f, 1.5f, 1.5f)
                            stack.reflectiveCurveTo(12.83f, 15.5f, 12.0f, 15.5f)
                            stack.close()
                            // backing holds the nodes that the stack calls above appended, and it
                            // is added as the second path with its own black fill.
                            ImageVector.Builder.`addPath_oIyEayM$default`(builder, stack.backing, fill1)
                            vector = builder.build()
                            // Storing the built vector lets every later call that reads this field
                            // skip the building.
                            FlashlightOnKt._flashlightOn = vector
                        }
                    } else {
                        vector = FlashlightOffKt._flashlightOff
                        if (vector == null) {
                            val builder = ImageVector.Builder("Filled.FlashlightOff", false)
                            val black = Color.Black
                            val fill = SolidColor(black)
                            val path = ArrayList<PathNode>(32)
                            // The first off path goes from (18,5) up to (18,2), left to (6,2),
                            // down to (6,3.17) and diagonally to (7.83,5) before closing. This
                            // leaves one lower corner of the 12 by 3 band cut away.
                            path.add(PathNode.MoveTo(18.0f, 5.0f))
                            path.add(PathNode.RelativeLineTo(0.0f, -3.0f))
                            path.add(PathNode.RelativeLineTo(-12.0f, 0.0f))
                            path.add(PathNode.RelativeLineTo(0.0f, 1.17f))
                            path.add(PathNode.RelativeLineTo(1.83f, 1.83f))
                            val close = PathNode.Close
                            path.add(close)
                            ImageVector.Builder.`addPath_oIyEayM$default`(builder, path, fill)
                            val fill1 = SolidColor(black)
                            val path1 = ArrayList<PathNode>(32)
                            // The second path goes from (16,11) to (18,8), (18,7), (9.83,7) and
                            // (16,13.17), then closes back at (16,11). The same Close node object
                            // serves both lists.
                            path1.add(PathNode.MoveTo(16.0f, 11.0f))
                            path1.add(PathNode.RelativeLineTo(2.0f, -3.0f))
                            path1.add(PathNode.RelativeLineTo(0.0f, -1.0f))
                            path1.add(PathNode.RelativeLineTo(-8.17f, 0.0f))
                            path1.add(PathNode.RelativeLineTo(6.17f, 6.17f))
                            path1.add(close)
                            ImageVector.Builder.`addPath_oIyEayM$default`(builder, path1, fill1)
                            val fill2 = SolidColor(black)
                            val stack = Stack(3)
                            // The third path is a diagonal band joined to a lower block. It runs
                            // from (2.81,2.81) to (1.39,4.22) and (8,10.83), down to (8,22),
                            // across to (16,22), up to (16,18.83), then to (19.78,22.61) and
                            // (21.19,21.2), and finally back to the start.
                            stack.moveTo(2.81f, 2.81f)
                            stack.lineTo(1.39f, 4.22f)
                            stack.lineTo(8.0f, 10.83f)
                            stack.verticalLineTo(22.0f)
                            stack.horizontalLineToRelative(8.0f)
                            stack.verticalLineToRelative(-3.17f)
                            stack.lineToRelative(3.78f, 3.78f)
                            stack.lineToRelative(1.41f, -1.41f)
                            stack.lineTo(2.81f, 2.81f)
                            stack.close()
                            ImageVector.Builder.`addPath_oIyEayM$default`(builder, stack.backing, fill2)
                            vector = builder.build()
                            FlashlightOffKt._flashlightOff = vector
                        }
                    }
                    // The description resource is the opposite of the icon: a true state shows the
                    // lit icon with scan_torch_off, and a false state shows the unlit icon with
                    // scan_torch_on. The state is read twice, and both reads happen within this
                    // same body.
                    IconKt.Icon_ww6aTOc(vector,
                        StringResources_androidKt.stringResource(
                            if (state.value as Boolean) R.string.scan_torch_off else R.string.scan_torch_on,
                            composerImpl), null, 0L, composerImpl, 0, 12)
                }
            }

            6 -> {
                val composerImpl = composer as ComposerImpl
                if ((3 and (changed as Number).toInt()) == 2 && composerImpl.skipping) {
                    composerImpl.skipToGroupEnd()
                } else {
                    // An 8 spacing between children plus start alignment form the column's measure
                    // policy, which is set on the node below.
                    val measurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.spacedBy_0680j_4(8f),
                        Alignment.Start, composerImpl, 6)
                    // Captured before the node is opened, so the hash and the composition locals
                    // belong to this position in the tree.
                    val compoundKeyHash = composerImpl.compoundKeyHash
                    val localMap = composerImpl.currentCompositionLocalScope()
                    val modifier = ComposedModifierKt.materializeModifier(composerImpl, modifierCompanion)
                    val constructor = ComposeUiNode.Constructor
                    // Opens the layout node group. On first composition a new node is made from
                    // the constructor; otherwise the existing node is reused, and the setters that
                    // follow update it in place.
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(constructor)
                    } else {
                        composerImpl.useNode()
                    }
                    Updater.set_impl(composerImpl, measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composerImpl, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is written only when the node is new or the stored hash
                    // differs, so an unchanged hash costs no update.
                    if (composerImpl.inserting || composerImpl.rememberedValue() != compoundKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, composerImpl, compoundKeyHash, setCompositeKeyHash)
                    }
                    Updater.set_impl(composerImpl, modifier, ComposeUiNode.SetModifier)
                    // The 13 sp hint is the column's first child and the text field below is its
                    // second, so the 8 spacing separates the two.
                    TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(R.string.sync_add_hint, composerImpl),
                        null, 0L, TextUnitKt.getSp(13), null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, composerImpl, 3072, 0, 131062)
                    val value = state.value as String
                    composerImpl.startReplaceGroup(-988618090)
                    var remembered = composerImpl.rememberedValue()
                    if (remembered === empty) {
                        // Created once, like the other handlers. Tag 15 on this helper selects the
                        // update that the typed text makes to the state.
                        remembered = `HomeScreenKt$$ExternalSyntheticLambda4`(state, 15)
                        composerImpl.updateRememberedValue(remembered)
                    }
                    val onValueChange = remembered as Function1<*, *>
                    composerImpl.end(false)
                    OutlinedTextFieldKt.OutlinedTextField(value, onValueChange, null, false, false, null, null,
                        `ComposableSingletons$SyncScreenKt`.lambda_16, null, null, null, null, null, false, null,
                        null, null, true, 0, 0, null, null, null, composerImpl, 12582960, 12582912, 0, 8257404)
                    // Closes the node group opened by startReusableNode. Without this call the
                    // children of any following content would end up inside this column.
                    composerImpl.end(true)
                }
            }

            // Branches 7, 8, 10 and the else branch follow branch 0's pattern, with handlers from
            // the tool screens helper using tags 6, 7, 9 and 10, and their own labels.
            7 -> {
                val composerImpl = composer as ComposerImpl
                if (((changed as Number).toInt() and 3) == 2 && composerImpl.skipping) {
                    composerImpl.skipToGroupEnd()
                } else {
                    composerImpl.startReplaceGroup(-878035204)
                    var remembered = composerImpl.rememberedValue()
                    if (remembered === empty) {
                        remembered = `ToolScreensKt$$ExternalSyntheticLambda4`(state, 6)
                        composerImpl.updateRememberedValue(remembered)
                    }
                    val onClick = remembered as Function0<*>
                    composerImpl.end(false)
                    ButtonKt.TextButton(onClick, null, false, null, null, null, null, null, null,
                        `ComposableSingletons$ToolScreensKt`.lambda_12, composerImpl, 805306374, 510)
                }
            }

            8 -> {
                val composerImpl = composer as ComposerImpl
                if (((changed as Number).toInt() and 3) == 2 && composerImpl.skipping) {
                    composerImpl.skipToGroupEnd()
                } else {
                    composerImpl.startReplaceGroup(-878028133)
                    var remembered = composerImpl.rememberedValue()
                    if (remembered === empty) {
                        remembered = `ToolScreensKt$$ExternalSyntheticLambda4`(state, 7)
                        composerImpl.updateRememberedValue(remembered)
                    }
                    val onClick = remembered as Function0<*>
                    composerImpl.end(false)
                    ButtonKt.TextButton(onClick, null, false, null, null, null, null, null, null,
                        `ComposableSingletons$ToolScreensKt`.lambda_14, composerImpl, 805306374, 510)
                }
            }

            // Draws an extended floating action button instead of a text button. Its click handler
            // is built once from the tool screens helper with tag 8.
            9 -> {
                val composerImpl = composer as ComposerImpl
                if (((changed as Number).toInt() and 3) == 2 && composerImpl.skipping) {
                    composerImpl.skipToGroupEnd()
                } else {
                    val text = `ComposableSingletons$ToolScreensKt`.lambda_1
                    composerImpl.startReplaceGroup(-1798727989)
                    var remembered = composerImpl.rememberedValue()
                    if (remembered === empty) {
                        remembered = `ToolScreensKt$$ExternalSyntheticLambda4`(state, 8)
                        composerImpl.updateRememberedValue(remembered)
                    }
                    val onClick = remembered as Function0<*>
                    composerImpl.end(false)
                    FloatingActionButtonKt.ExtendedFloatingActionButton_ElI5_7k(onClick, null, false, null, 0L, 0L,
                        null, text, composerImpl, 438)
                }
            }

            10 -> {
                val composerImpl = composer as ComposerImpl
                if (((changed as Number).toInt() and 3) == 2 && composerImpl.skipping) {
                    composerImpl.skipToGroupEnd()
                } else {
                    composerImpl.startReplaceGroup(1853129910)
                    var remembered = composerImpl.rememberedValue()
                    if (remembered === empty) {
                        remembered = `ToolScreensKt$$ExternalSyntheticLambda4`(state, 9)
                        composerImpl.updateRememberedValue(remembered)
                    }
                    val onClick = remembered as Function0<*>
                    composerImpl.end(false)
                    ButtonKt.TextButton(onClick, null, false, null, null, null, null, null, null,
                        `ComposableSingletons$ToolScreensKt`.lambda_37, composerImpl, 805306374, 510)
                }
            }

            else -> {
                // Reached for every classId outside 0 to 10, so unexpected selectors still draw
                // this button rather than failing.
                val composerImpl = composer as ComposerImpl
                if (((changed as Number).toInt() and 3) == 2 && composerImpl.skipping) {
                    composerImpl.skipToGroupEnd()
                } else {
                    composerImpl.startReplaceGroup(1853155479)
                    var remembered = composerImpl.rememberedValue()
                    if (remembered === empty) {
                        remembered = `ToolScreensKt$$ExternalSyntheticLambda4`(state, 10)
                        composerImpl.updateRememberedValue(remembered)
                    }
                    val onClick = remembered as Function0<*>
                    composerImpl.end(false)
                    ButtonKt.TextButton(onClick, null, false, null, null, null, null, null, null,
                        `ComposableSingletons$ToolScreensKt`.lambda_41, composerImpl, 805306374, 510)
                }
            }
        }
        // Unit is returned whichever branch ran and whether or not it was skipped, which satisfies
        // the function type's nullable result.
        return Unit
    }
}
