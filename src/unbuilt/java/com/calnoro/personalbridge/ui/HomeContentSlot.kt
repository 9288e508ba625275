/*
 * Draws one of three composable slots, chosen by classId: the home screen's large top app bar, the
 * consent dialog's confirm button, or one printer row of the print dialog. The untyped fields
 * scroll, onAdd and onAbout hold a different type in each branch and are cast where they are used,
 * and showSwitcher doubles as the consent flag and the row's selected state. A caller must pair
 * classId with matching field types, or the casts throw ClassCastException. Each branch remembers
 * its click lambda in the composer and emits its content inside start and end calls that must stay
 * paired.
 */
package com.calnoro.personalbridge.ui

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.material3.AppBarKt
import androidx.compose.material3.ButtonKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.RadioButtonKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Updater
import androidx.compose.runtime.`Composer$Companion`
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.`Alignment$Companion`
import androidx.compose.ui.`Modifier$Companion`
import androidx.compose.ui.node.`ComposeUiNode$Companion`
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.android.LayoutHelper
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnitKt
import androidx.startup.StartupException
import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.ConsentQuestion

// Composable slot bodies; classId picks the slot:
// 0 = large top app bar of the home screen,
// 1 = confirm button of the consent dialog,
// otherwise = one selectable printer row with its status line.
class HomeContentSlot(
    @JvmField val classId: Int,
    @JvmField val scroll: Any?,
    @JvmField val onAdd: Any?,
    @JvmField val onAbout: Any?,
    @JvmField val showSwitcher: Boolean,
) : (ComposerImpl, Int) -> Unit {

    /**
     * Secondary constructor for the top app bar slot. It fixes classId at 0, and scroll must be
     * the LayoutHelper that this branch casts it back to.
     */
    constructor(scroll: LayoutHelper, showSwitcher: Boolean, onAdd: Function0<*>, onAbout: Function0<*>) :
        this(0, scroll, onAdd, onAbout, showSwitcher)

    /**
     * Runs on every composition of the slot. empty is the composer's marker for a slot with
     * nothing remembered yet; the consent branch and the printer row compare against it to detect
     * their first run.
     */
    override fun invoke(composer: ComposerImpl, changed: Int) {
        val empty = `Composer$Companion`.Empty
        when (classId) {
            0 -> {
                // When the changed mask test passes and the composer reports skipping,
                // skipToGroupEnd keeps the previous output, and nothing in the bar is recomposed.
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    `ComposableSingletons$HomeScreenKt`.lambda_1
                    // The bar's actions are a remembered composable lambda built from onAdd,
                    // onAbout and showSwitcher. The scroll field, cast to LayoutHelper, is passed
                    // to the bar as its scroll behaviour.
                    AppBarKt.LargeTopAppBar_oKE7A98(
                        null, null,
                        ThreadMap_jvmKt.rememberComposableLambda(
                            98883261,
                            `ComponentsKt$ActionTile$1`(3, onAdd as Function0<*>, onAbout as Function0<*>, showSwitcher),
                            composer,
                        ),
                        0.0f, 0.0f, null, null, scroll as LayoutHelper, composer, 3078,
                    )
                }
            }
            1 -> {
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // In the consent slot, scroll is the Context, onAdd is the ConsentQuestion and
                    // onAbout is the activity result launcher. The replace group wraps only the
                    // remembered click lambda, so its slot keeps its position across
                    // recompositions.
                    composer.startReplaceGroup(-1281645367)
                    var invalid = composer.changed(showSwitcher)
                    val context = scroll as Context
                    invalid = invalid or composer.changedInstance(context)
                    val question = onAdd as ConsentQuestion
                    invalid = invalid or composer.changedInstance(question)
                    val launcher = onAbout as ManagedActivityResultLauncher<*, *>
                    invalid = invalid or composer.changedInstance(launcher)
                    // invalid is set when showSwitcher, or any of the three instances, differs
                    // from the last composition. In that case, or on the first run when nothing is
                    // remembered, the click lambda is rebuilt and stored. Otherwise the stored
                    // lambda is reused, so Button receives the same onClick instance.
                    var onConfirm = composer.rememberedValue()
                    if (invalid || onConfirm === empty) {
                        onConfirm = `ExtendedScreensKt$ConsentDialog$2$$ExternalSyntheticLambda0`(
                            showSwitcher, context, question, launcher,
                        )
                        composer.updateRememberedValue(onConfirm)
                    }
                    val onClick = onConfirm as Function0<*>
                    // Closes the replace group opened above before Button is emitted. The start
                    // and end calls must stay paired, or the composer's group structure no longer
                    // matches.
                    composer.end(false)
                    // The button's content lambda is built from showSwitcher alone, so its label
                    // can depend only on that flag.
                    ButtonKt.Button(
                        onClick, null, false, null, null, null, null, null, null,
                        ThreadMap_jvmKt.rememberComposableLambda(
                            172088318,
                            `ExtendedScreensKt$ConsentDialog$2$2`(showSwitcher),
                            composer,
                        ),
                        composer, 805306368, 510,
                    )
                }
            }
            else -> {
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Printer row: a Row node with 12 padding and vertically centred children. It
                    // is emitted directly as a reusable layout node, not through the Row
                    // composable.
                    val companion = `Modifier$Companion`.`$$INSTANCE`
                    val rowModifier = PaddingKt.padding_3ABfNKs(companion, 12f)
                    val rowPolicy = RowKt.rowMeasurePolicy(
                        Arrangement.Start, `Alignment$Companion`.CenterVertically, composer, 48,
                    )
                    val rowKeyHash = composer.compoundKeyHash
                    val rowLocals = composer.currentCompositionLocalScope()
                    val materializedRow = ComposedModifierKt.materializeModifier(composer, rowModifier)
                    val constructor = `ComposeUiNode$Companion`.Constructor
                    // Opens the row node. The node is created on the first insertion and reused
                    // after that, and it stays open until the final end(true), so the radio button
                    // and label column become its children.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = `ComposeUiNode$Companion`.SetMeasurePolicy
                    Updater.set_impl(composer, rowPolicy, setMeasurePolicy)
                    val setLocals = `ComposeUiNode$Companion`.SetResolvedCompositionLocals
                    Updater.set_impl(composer, rowLocals, setLocals)
                    val setKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
                    // The composite key hash is written only when the node is being inserted or
                    // the stored hash differs. This skips the update on passes where nothing
                    // changed.
                    if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(rowKeyHash, composer, rowKeyHash, setKeyHash)
                    }
                    val setModifier = `ComposeUiNode$Companion`.SetModifier
                    Updater.set_impl(composer, materializedRow, setModifier)
                    val rowScope = RowScopeInstance.INSTANCE

                    // Radio button selecting this printer
                    composer.startReplaceGroup(-1857068512)
                    // Here scroll is the PrinterUi, onAdd is a MutableState and showSwitcher is
                    // the selected flag. The radio button's click lambda is rebuilt only when ui
                    // changes or on the first run; otherwise the remembered one is reused.
                    val ui = scroll as PrinterUi
                    val uiChanged = composer.changed(ui)
                    var onSelect = composer.rememberedValue()
                    if (uiChanged || onSelect === empty) {
                        onSelect = `PrintDialogKt$PrintDialog$4$$ExternalSyntheticLambda0`(ui, onAdd as MutableState<*>, 1)
                        composer.updateRememberedValue(onSelect)
                    }
                    val onClick = onSelect as Function0<*>
                    composer.end(false)
                    RadioButtonKt.RadioButton(showSwitcher, onClick, null, false, null, null, composer, 0)

                    // Label column: printer name and a status line
                    val columnModifier = rowScope.weight(companion, true)
                    // Label column weighted 1 inside the row, so it takes the width left after the
                    // radio button. Its node setup mirrors the row's and reuses the same setters
                    // and node constructor.
                    val columnPolicy = ColumnKt.columnMeasurePolicy(
                        Arrangement.Top, `Alignment$Companion`.Start, composer, 0,
                    )
                    val columnKeyHash = composer.compoundKeyHash
                    val columnLocals = composer.currentCompositionLocalScope()
                    val materializedColumn = ComposedModifierKt.materializeModifier(composer, columnModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, columnPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, columnLocals, setLocals)
                    if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(columnKeyHash, composer, columnKeyHash, setKeyHash)
                    }
                    Updater.set_impl(composer, materializedColumn, setModifier)
                    // Printer label in semi-bold, limited to one line.
                    TextKt.Text__4IGK_g(
                        ui.label, null, 0L, 0L, null, FontWeight.SemiBold, null, 0L, null, null, 0L,
                        0, false, 1, 0, null, null, composer, 196608, 3072, 122846,
                    )
                    val statusText = StringResources_androidKt.stringResource(
                        if (ui.online) R.string.print_ready else R.string.print_offline, composer,
                    )
                    // Each optional status part is computed inside its own replace group.
                    // Switching between colour, mono and no colour, or toggling duplex or
                    // recommended, changes one group without shifting the slots that follow it.
                    val color = ui.color
                    val colourText: String?
                    if (color == true) {
                        composer.startReplaceGroup(704641040)
                        colourText = StringResources_androidKt.stringResource(R.string.print_colour, composer)
                        composer.end(false)
                    } else if (color != false) {
                        if (color != null) {
                            composer.startReplaceGroup(704640327)
                            composer.end(false)
                            throw StartupException(0)
                        }
                        composer.startReplaceGroup(369126994)
                        composer.end(false)
                        colourText = null
                    } else {
                        composer.startReplaceGroup(704642574)
                        colourText = StringResources_androidKt.stringResource(R.string.print_mono, composer)
                        composer.end(false)
                    }
                    composer.startReplaceGroup(704645584)
                    val duplexText = if (ui.duplex == true) {
                        StringResources_androidKt.stringResource(R.string.print_duplex, composer)
                    } else {
                        null
                    }
                    composer.end(false)
                    composer.startReplaceGroup(704649158)
                    // In this branch onAbout is the PrintPlan. The recommended text appears only
                    // when the plan's recommendedPrinter equals this printer's name.
                    val recommendedPrinter = (onAbout as PrintPlan).recommendedPrinter
                    val recommendedText = if (ui.name == recommendedPrinter) {
                        StringResources_androidKt.stringResource(R.string.print_recommended, composer)
                    } else {
                        null
                    }
                    composer.end(false)
                    // Null parts are dropped before joining. For example, an online colour printer
                    // whose duplex is false and which is not recommended gives two parts: the
                    // print_ready text, then the print_colour text, joined by a spaced middle dot.
                    val details = arrayOf(statusText, colourText, duplexText, recommendedText)
                        .filterNotNull()
                        .joinToString(" \u00b7 ")
                    val fontSize = TextUnitKt.getSp(12)
                    TextKt.Text__4IGK_g(
                        details, null,
                        (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, fontSize,
                        null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058,
                    )
                    // The first end(true) closes the label column node and the second closes the
                    // row node, the reverse of the order in which they were opened.
                    composer.end(true)
                    composer.end(true)
                }
            }
        }
    }
}
