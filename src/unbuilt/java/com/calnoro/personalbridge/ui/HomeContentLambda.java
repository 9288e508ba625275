/*
 * Supplies the bodies of composable content lambdas: invoke receives the composer and the change
 * flags, and the case picked by classId emits a single button, a row of buttons, or a column
 * holding a text and an optional button. Each case casts the three captured objects to the types
 * it expects, so a constructor call must pair its objects with the matching id. Cases that create
 * a click handler keep it in the composer's remembered slot and rebuild it only when a captured
 * value changes, so a recomposition with the same captures reuses the old handler. Cases 3 and 4
 * build their Row or Column layout node directly through the composer, and each start call there
 * is matched by an end call.
 */
package com.calnoro.personalbridge.ui;

import android.content.Context;

import androidx.activity.compose.ManagedActivityResultLauncher;
import androidx.compose.animation.Scale$$ExternalSyntheticOutline0;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.Arrangement$SpacedAligned;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnMeasurePolicy;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.RowMeasurePolicy;
import androidx.compose.foundation.lazy.LazyItemScopeImpl;
import androidx.compose.material3.ButtonKt;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.PersistentCompositionLocalMap;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.ThreadMap_jvmKt;
import androidx.compose.ui.Alignment$Companion;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.node.ComposeUiNode$Companion;
import androidx.compose.ui.node.ComposeUiNode$Companion$SetModifier$1;
import androidx.compose.ui.node.LayoutNode$Companion$Constructor$1;
import androidx.compose.ui.unit.TextUnitKt;

import com.calnoro.personalbridge.bridge.BridgeRepository;
import com.calnoro.personalbridge.update.AppUpdater$State$Available;
import com.calnoro.personalbridge.update.AppUpdater$State$Failed;
import com.calnoro.personalbridge.update.ComposableSingletons$UpdatePromptKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.internal.ContextScope;

import uniffi.pdb_ffi.Device;

// Composable bodies of several screen lambdas; classId picks which one runs
// and what the three captured values hold.
public final class HomeContentLambda implements Function2 {
    /**
     * Selects the branch in invoke. Values 0 through 5 each run their own case, and every other
     * value runs the default branch, which expects an AppUpdater$State$Available.
     */
    public final int classId;
    /**
     * Holds a different type per case: a BridgeRepository in case 0, the click callback in case 1,
     * a LazyItemScopeImpl in case 2, a ManagedActivityResultLauncher in case 3, the text to show
     * in case 4, and a ContextScope in case 5 and the default case.
     */
    public final Object repo;
    /**
     * Holds the Device in case 0 and the busy-flag state in case 1. Cases 2, 3, 5 and the default
     * case keep a Context here, and case 4 keeps the optional button label, where null hides the
     * button.
     */
    public final Object device;
    /**
     * Holds a MutableState in cases 0 to 3 and the button's click callback in case 4. Case 5 keeps
     * an AppUpdater$State$Failed here and the default case an AppUpdater$State$Available.
     */
    public final Object confirmRemove;

    /**
     * General constructor. classId must name the case whose casts fit the three objects, or invoke
     * throws ClassCastException when the composition first runs it.
     */
    public HomeContentLambda(Object repo, Object device, Object confirmRemove, int classId) {
        this.classId = classId;
        this.repo = repo;
        this.device = device;
        this.confirmRemove = confirmRemove;
    }

    /**
     * Builds the case 1 lambda. The parameter order is not the field order: the second argument,
     * the result state, goes into confirmRemove, and the third, the busy state, goes into device,
     * which is where case 1 reads them.
     */
    public HomeContentLambda(Function0 onClick, MutableState resultState, MutableState busyState) {
        this.classId = 1;
        this.repo = onClick;
        this.confirmRemove = resultState;
        this.device = busyState;
    }

    /**
     * p1 is the ComposerImpl and p2 the boxed change flags. Every case returns Unit.INSTANCE,
     * whether it drew anything or skipped.
     */
    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (classId) {
            case 0:
                {
                    ComposerImpl composer = (ComposerImpl) p1;
                    // This skip check is shared by every case. When the low two bits of the flags
                    // equal 2 and the composer allows skipping, nothing is emitted, and the group
                    // keeps what it produced last time.
                    if ((((Number) p2).intValue() & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        // The remembered handler sits in its own replace group, which end(false)
                        // closes before the button is emitted. This keeps the button's groups
                        // outside the slot.
                        composer.startReplaceGroup(902507233);
                        BridgeRepository repository = (BridgeRepository) repo;
                        boolean changedRepo = composer.changedInstance(repository);
                        Device targetDevice = (Device) device;
                        // Bitwise | is used instead of || so that both changedInstance calls
                        // always run. Each call reads and updates a slot of its own, so
                        // short-circuiting would leave the second slot unread and shift the slots
                        // after it.
                        boolean changed = changedRepo | composer.changedInstance(targetDevice);
                        Object rememberedValue = composer.rememberedValue();
                        // The handler is rebuilt when either capture changed or when nothing is
                        // stored yet, which is the first composition, where the slot still holds
                        // Composer$Companion.Empty. Otherwise the stored instance is reused.
                        if (changed || rememberedValue == Composer$Companion.Empty) {
                            rememberedValue = new HomeClickActions(repository,
                                    (MutableState) confirmRemove, targetDevice, 2);
                            composer.updateRememberedValue(rememberedValue);
                        }
                        Function0 onClick = (Function0) rememberedValue;
                        composer.end(false);
                        ButtonKt.TextButton(onClick, null, false, null, null, null, null, null, null,
                                ComposableSingletons$HomeScreenKt.lambda_10, composer, 805306368, 510);
                    }
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    ComposerImpl composer = (ComposerImpl) p1;
                    if ((((Number) p2).intValue() & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else if (((MutableState) confirmRemove).getValue() == null) {
                        // The button is enabled only while the busy state holds false. For
                        // example, a busy value of true gives enabled = false, so the button is
                        // shown but disabled.
                        boolean enabled = !(Boolean) ((MutableState) device).getValue();
                        ComposableLambdaImpl content = ComposableSingletons$FindScreensKt.lambda_3;
                        ButtonKt.TextButton((Function0) repo, null, enabled, null, null, null, null, null, null,
                                content, composer, 805306368, 506);
                    }
                    return Unit.INSTANCE;
                }
            case 2:
                {
                    ComposerImpl composer = (ComposerImpl) p1;
                    if ((((Number) p2).intValue() & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else if (!(Boolean) ((MutableState) confirmRemove).getValue()) {
                        composer.startReplaceGroup(533302792);
                        LazyItemScopeImpl itemScope = (LazyItemScopeImpl) repo;
                        // changed compares the item scope by equality, while the Context below
                        // goes through changedInstance, which compares by identity. As in case 0,
                        // | keeps both checks running.
                        boolean changedScope = composer.changed(itemScope);
                        Context context = (Context) device;
                        boolean changed = changedScope | composer.changedInstance(context);
                        Object rememberedValue = composer.rememberedValue();
                        if (changed || rememberedValue == Composer$Companion.Empty) {
                            // Variant 6 of this lambda class captures the item scope and the
                            // context. It is stored, so later passes with the same pair reuse it.
                            rememberedValue = new ComponentsKt$$ExternalSyntheticLambda4(itemScope, context, 6);
                            composer.updateRememberedValue(rememberedValue);
                        }
                        Function0 onClick = (Function0) rememberedValue;
                        composer.end(false);
                        ButtonKt.OutlinedButton(onClick, null, false, null, null, null, null, null, null,
                                ComposableSingletons$FindScreensKt.lambda_14, composer, 805306368, 510);
                    }
                    return Unit.INSTANCE;
                }
            case 3:
                {
                    ComposerImpl composer = (ComposerImpl) p1;
                    if ((((Number) p2).intValue() & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        // Builds a Row whose children sit 8 dp apart and are aligned to the top.
                        // The buttons below are its children.
                        Arrangement$SpacedAligned spacing = Arrangement.spacedBy_0680j_4(8);
                        Modifier$Companion companion = Modifier$Companion.$$INSTANCE;
                        RowMeasurePolicy measurePolicy = RowKt.rowMeasurePolicy(spacing, Alignment$Companion.Top,
                                composer, 6);
                        // The key hash and the composition locals are read before
                        // startReusableNode, so both belong to the enclosing group. They are
                        // written into the node further down.
                        int compoundKeyHash = composer.compoundKeyHash;
                        PersistentCompositionLocalMap localMap = composer.currentCompositionLocalScope();
                        Modifier modifier = ComposedModifierKt.materializeModifier(composer, companion);
                        ComposeUiNode.Companion_2.getClass();
                        LayoutNode$Companion$Constructor$1 constructor = ComposeUiNode$Companion.Constructor;
                        // While inserting, which is the first composition at this spot, a new
                        // layout node is created. Otherwise the existing node is reused and only
                        // its properties are written again.
                        composer.startReusableNode();
                        if (composer.inserting) {
                            composer.createNode(constructor);
                        } else {
                            composer.useNode();
                        }
                        // The node's measure policy, composition locals, key hash and modifier are
                        // written in this order, on both the create path and the reuse path.
                        Updater.set_impl(composer, measurePolicy, ComposeUiNode$Companion.SetMeasurePolicy);
                        Updater.set_impl(composer, localMap,
                                ComposeUiNode$Companion.SetResolvedCompositionLocals);
                        ComposeUiNode$Companion$SetModifier$1 setKeyHash = ComposeUiNode$Companion.SetCompositeKeyHash;
                        // The key hash is written on insert, or when the value stored in the slot
                        // differs from the current hash. On a later pass with the same hash,
                        // nothing is written.
                        if (composer.inserting
                                || !Intrinsics.areEqual(composer.rememberedValue(), Integer.valueOf(compoundKeyHash))) {
                            Scale$$ExternalSyntheticOutline0.m(compoundKeyHash, composer, compoundKeyHash, setKeyHash);
                        }
                        Updater.set_impl(composer, modifier, ComposeUiNode$Companion.SetModifier);
                        // This replace group holds only the remembered handler for the launcher
                        // button.
                        composer.startReplaceGroup(-1919776392);
                        ManagedActivityResultLauncher launcher = (ManagedActivityResultLauncher) repo;
                        boolean changedLauncher = composer.changedInstance(launcher);
                        Object rememberedValue = composer.rememberedValue();
                        NeverEqualPolicy empty = Composer$Companion.Empty;
                        // The handler is rebuilt only when the launcher instance changes or
                        // nothing is stored yet. The Empty marker is kept in a local because the
                        // second button's check uses it too.
                        if (changedLauncher || rememberedValue == empty) {
                            rememberedValue = new HomeScreenKt$$ExternalSyntheticLambda34(launcher, 4);
                            composer.updateRememberedValue(rememberedValue);
                        }
                        Function0 onClick = (Function0) rememberedValue;
                        composer.end(false);
                        // The first button is emitted on every pass, unlike the second one.
                        ButtonKt.Button(onClick, null, false, null, null, null, null, null, null,
                                ComposableSingletons$HotspotScreenKt.lambda_1, composer, 805306368, 510);
                        // This group wraps the conditional button, so the groups after it keep
                        // their place whether or not the button appears.
                        composer.startReplaceGroup(-1919772990);
                        // The second button appears only while the Boolean state is true. Its
                        // remembered handler has a nested group of its own.
                        if ((Boolean) ((MutableState) confirmRemove).getValue()) {
                            composer.startReplaceGroup(-1919771893);
                            Context context = (Context) device;
                            boolean changedContext = composer.changedInstance(context);
                            Object rememberedSecond = composer.rememberedValue();
                            if (changedContext || rememberedSecond == empty) {
                                // Variant 7 captures only the context, so a change to the context
                                // alone rebuilds it.
                                rememberedSecond = new ComponentsKt$$ExternalSyntheticLambda4(context, 7);
                                composer.updateRememberedValue(rememberedSecond);
                            }
                            Function0 onSecondClick = (Function0) rememberedSecond;
                            composer.end(false);
                            ButtonKt.OutlinedButton(onSecondClick, null, false, null, null, null, null, null, null,
                                    ComposableSingletons$HotspotScreenKt.lambda_2, composer, 805306368, 510);
                        }
                        // end(false) closes the conditional group, and then end(true) closes the
                        // Row's node. The ends must mirror the starts in reverse order, or the
                        // composer's groups no longer line up.
                        composer.end(false);
                        composer.end(true);
                    }
                    return Unit.INSTANCE;
                }
            case 4:
                {
                    ComposerImpl composer = (ComposerImpl) p1;
                    if ((((Number) p2).intValue() & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        Modifier$Companion companion = Modifier$Companion.$$INSTANCE;
                        // Builds a Column with top arrangement and start alignment. The node
                        // set-up that follows is the same as in case 3.
                        ColumnMeasurePolicy measurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top,
                                Alignment$Companion.Start, composer, 0);
                        int compoundKeyHash = composer.compoundKeyHash;
                        PersistentCompositionLocalMap localMap = composer.currentCompositionLocalScope();
                        Modifier modifier = ComposedModifierKt.materializeModifier(composer, companion);
                        ComposeUiNode.Companion_2.getClass();
                        LayoutNode$Companion$Constructor$1 constructor = ComposeUiNode$Companion.Constructor;
                        composer.startReusableNode();
                        if (composer.inserting) {
                            composer.createNode(constructor);
                        } else {
                            composer.useNode();
                        }
                        Updater.set_impl(composer, measurePolicy, ComposeUiNode$Companion.SetMeasurePolicy);
                        Updater.set_impl(composer, localMap,
                                ComposeUiNode$Companion.SetResolvedCompositionLocals);
                        ComposeUiNode$Companion$SetModifier$1 setKeyHash = ComposeUiNode$Companion.SetCompositeKeyHash;
                        if (composer.inserting
                                || !Intrinsics.areEqual(composer.rememberedValue(), Integer.valueOf(compoundKeyHash))) {
                            Scale$$ExternalSyntheticOutline0.m(compoundKeyHash, composer, compoundKeyHash, setKeyHash);
                        }
                        Updater.set_impl(composer, modifier, ComposeUiNode$Companion.SetModifier);
                        // The text comes from repo and is drawn at 13 sp.
                        long fontSize = TextUnitKt.getSp(13);
                        TextKt.Text__4IGK_g((String) repo, null, 0L, fontSize, null, null, null, 0L, null, null, 0L,
                                0, false, 0, 0, null, null, composer, 3072, 0, 131062);
                        // This group lets the label switch between null and a value without
                        // shifting the groups that follow it.
                        composer.startReplaceGroup(-141509009);
                        String label = (String) device;
                        // A null label hides the button. For example, the label "Retry" emits a
                        // button whose content lambda wraps that string.
                        if (label != null) {
                            // A top padding of 8 separates the button from the text above it.
                            Modifier padding = PaddingKt.padding_qDBjuR0$default(companion, 0.0F, 8, 0.0F, 0.0F, 13);
                            // rememberComposableLambda keeps one lambda instance for this key and
                            // updates the label it holds on each pass.
                            ComposableLambdaImpl content = ThreadMap_jvmKt.rememberComposableLambda(-1912031489,
                                    new SyncScreenKt$SyncScreen$2$1$1$7$1(label, 3), composer);
                            // The click handler is confirmRemove, cast to Function0 and passed
                            // directly. It is not remembered here.
                            ButtonKt.FilledTonalButton((Function0) confirmRemove, padding, false, null, null, null,
                                    null, null, null, content, composer, 805306416, 508);
                        }
                        composer.end(false);
                        composer.end(true);
                    }
                    return Unit.INSTANCE;
                }
            case 5:
                {
                    ComposerImpl composer = (ComposerImpl) p1;
                    if ((((Number) p2).intValue() & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        // The handler depends on the scope, the context and the failed state, and
                        // a change in any of the three rebuilds it.
                        composer.startReplaceGroup(584365679);
                        ContextScope scope = (ContextScope) repo;
                        boolean changedScope = composer.changedInstance(scope);
                        Context context = (Context) device;
                        boolean changedContext = changedScope | composer.changedInstance(context);
                        AppUpdater$State$Failed failed = (AppUpdater$State$Failed) confirmRemove;
                        boolean changed = changedContext | composer.changedInstance(failed);
                        Object rememberedValue = composer.rememberedValue();
                        if (changed || rememberedValue == Composer$Companion.Empty) {
                            // Variant 7 of this lambda class closes over the scope, the context
                            // and the failed state.
                            rememberedValue = new HomeClickActions(scope, context, failed, 7);
                            composer.updateRememberedValue(rememberedValue);
                        }
                        Function0 onClick = (Function0) rememberedValue;
                        composer.end(false);
                        ButtonKt.TextButton(onClick, null, false, null, null, null, null, null, null,
                                ComposableSingletons$UpdatePromptKt.lambda_14, composer, 805306368, 510);
                    }
                    return Unit.INSTANCE;
                }
            // This branch is reached by classId 6 and by any other unmatched id. confirmRemove
            // must hold an AppUpdater$State$Available, or the cast fails.
            default:
                {
                    ComposerImpl composer = (ComposerImpl) p1;
                    if ((((Number) p2).intValue() & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        composer.startReplaceGroup(584283727);
                        ContextScope scope = (ContextScope) repo;
                        boolean changedScope = composer.changedInstance(scope);
                        Context context = (Context) device;
                        boolean changedContext = changedScope | composer.changedInstance(context);
                        AppUpdater$State$Available available = (AppUpdater$State$Available) confirmRemove;
                        // Uses the same remember rule as case 5, with the available state, variant
                        // 8 of the handler and lambda_1 as the content.
                        boolean changed = changedContext | composer.changedInstance(available);
                        Object rememberedValue = composer.rememberedValue();
                        if (changed || rememberedValue == Composer$Companion.Empty) {
                            rememberedValue = new HomeClickActions(scope, context, available, 8);
                            composer.updateRememberedValue(rememberedValue);
                        }
                        Function0 onClick = (Function0) rememberedValue;
                        composer.end(false);
                        ButtonKt.TextButton(onClick, null, false, null, null, null, null, null, null,
                                ComposableSingletons$UpdatePromptKt.lambda_1, composer, 805306368, 510);
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
