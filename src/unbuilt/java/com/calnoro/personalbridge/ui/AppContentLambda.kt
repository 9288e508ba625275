/*
 * Builds the app's root composable in two stages held by one class. Kind 0 runs inside a
 * constraints box: it measures the available width, may show a pair-link dialog, and then shows
 * either the scan screen or a scaffold. That scaffold's body is a second instance of this class
 * with kind 1. The kind-1 instance lays out a padded column with an optional promo bar and the
 * camera-in-use banner, then animates between error, loading, onboarding, home or a named screen.
 * Both stages share the same mutable states, repository, context and home callback, passed from
 * the outer instance to the inner one. Callbacks are held in remembered slots and rebuilt only
 * when the inputs they check change.
 */
package com.calnoro.personalbridge.ui

import android.content.Context

import androidx.compose.animation.AnimatedContentKt
import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.`Arrangement$End$1`
import androidx.compose.foundation.layout.BoxWithConstraintsScopeImpl
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.LimitInsets
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.AndroidAlertDialog_androidKt
import androidx.compose.material3.ScaffoldKt
import androidx.compose.material3.`SegmentedButtonDefaults$Icon$1`
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.`Composer$Companion`
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableState
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.ui.`Alignment$Companion`
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.`Modifier$Companion`
import androidx.compose.ui.node.`ComposeUiNode$Companion`
import androidx.compose.ui.res.StringResources_androidKt

import com.calnoro.personalbridge.R
import com.calnoro.personalbridge.bridge.BridgeRepository
import com.calnoro.personalbridge.bridge.UiState

import uniffi.pdb_ffi.Device

/**
 * Root content of the app.
 *
 * Kind 0 is the body of the width-measuring box: it shows the pair-link
 * dialog, then either the scan screen or the scaffold. Any other kind is
 * the scaffold body, which receives the scaffold padding.
 */
class AppContentLambda : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Selects the branch in invoke: 0 is set only by the second constructor, and 1 only by the
     * first.
     */
    val kind: Int
    /**
     * Holds the current Screen in kind 0. In kind 1 it holds the UiState, because the kind-0
     * branch passes its state into this slot when it builds the scaffold body.
     */
    val screen: MutableState<*>
    /**
     * In kind 0 it is handed to the pair-or-media callback. In kind 1 it holds the current Screen,
     * which decides the promo bar and the animation target.
     */
    val pairing: MutableState<*>
    /**
     * Shared by the link callback, the banner and the animated content; a different instance
     * invalidates the remembered link callback.
     */
    val repo: BridgeRepository
    /**
     * Neither branch reads it directly; it is only forwarded to nested content lambdas.
     */
    val ctx: Context
    /**
     * Its type depends on kind: in kind 0 it is a snapshot state holding a pending pair-link
     * string or null, and in kind 1 it is the WidthClass measured by kind 0. Each branch casts it,
     * so a mismatched kind throws ClassCastException.
     */
    val pairLink: Any?
    val state: MutableState<*>
    /**
     * Passed unchanged to the scaffold body and on to the animated content; not read here.
     */
    val current: Device?
    val snackbar: Any?
    val home: () -> Unit
    /**
     * Only forwarded. When kind 0 builds the scaffold body, this value lands in the inner state
     * slot, and the inner target slot receives kind 0's pairing instead.
     */
    val target: MutableState<*>

    /**
     * Builds the kind-1 scaffold body. widthClass and message are stored in the untyped pairLink
     * and snackbar fields, and the kind-1 branch casts them back to WidthClass and String.
     */
    constructor(ctx: Context, screen: MutableState<*>, pairing: MutableState<*>, state: MutableState<*>, target: MutableState<*>, repo: BridgeRepository, widthClass: WidthClass, message: String, home: () -> Unit, current: Device?) {
        this.kind = 1
        this.screen = screen
        this.pairing = pairing
        this.repo = repo
        this.ctx = ctx
        this.pairLink = widthClass
        this.state = state
        this.current = current
        this.snackbar = message
        this.home = home
        this.target = target
    }

    /**
     * Builds the kind-0 stage. pairLink must be the pending-link snapshot state and snackbar the
     * host state, because the kind-0 branch casts them to those types.
     */
    constructor(screen: MutableState<*>, repo: BridgeRepository, pairLink: ParcelableSnapshotMutableState<*>, home: () -> Unit, pairing: MutableState<*>, state: MutableState<*>, snackbar: SnackbarHostState, ctx: Context, target: MutableState<*>, current: Device?) {
        this.kind = 0
        this.screen = screen
        this.repo = repo
        this.pairLink = pairLink
        this.home = home
        this.pairing = pairing
        this.state = state
        this.snackbar = snackbar
        this.ctx = ctx
        this.target = target
        this.current = current
    }

    /**
     * Compose calls this with the scope or padding, the composer and the changed flags. It emits
     * UI into the composer and returns Unit.
     */
    override operator fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // This is the sentinel the composer returns for a slot with nothing remembered yet. Each
        // remember block below compares against it by identity.
        val empty = `Composer$Companion`.Empty
        when (kind) {
            0 -> {
                val scope = p1 as BoxWithConstraintsScopeImpl
                val composer = p2 as ComposerImpl
                val changed = (p3 as Number).toInt()
                // If the caller's flags do not already say whether the scope changed, the composer
                // is asked and the answer is merged in.
                val dirty = if ((changed and 6) == 0) changed or (if (composer.changed(scope)) 4 else 2) else changed
                // When the flags show no change and the composer is skipping, the whole body is
                // skipped and the previous output stays.
                if ((dirty and 0x13) == 0x12 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Width breakpoints: 840 and up is expanded, 600 and up is medium.
                    val widthClass = if (scope.getMaxWidth_D9Ej5fM().compareTo(840f) >= 0) {
                        WidthClass.Expanded
                    } else if (scope.getMaxWidth_D9Ej5fM().compareTo(600f) >= 0) {
                        // Example: a max width of 700 fails the 840 test and passes 600, giving
                        // Medium.
                        WidthClass.Medium
                    } else {
                        WidthClass.Compact
                    }
                    // Reading the string through the composer means a resource change invalidates
                    // the remembered link callback below.
                    val notReady = StringResources_androidKt.stringResource(R.string.backup_not_ready, composer)
                    // Each startReplaceGroup here is paired with a composer.end(false). The pairs
                    // must stay balanced on every path or composition fails.
                    composer.startReplaceGroup(-1864362631)
                    val screenState = screen
                    val invalid = composer.changed(screenState) or composer.changedInstance(repo) or composer.changed(notReady)
                    var onLink = composer.rememberedValue()
                    // On a fresh composition the slot holds the sentinel, so the callback is built
                    // once.
                    if (invalid || onLink === empty) {
                        // This one callback is shared by the pair-link dialog and the scan screen.
                        onLink = PrintPairOrMediaResult(repo, notReady, screenState, pairing)
                        composer.updateRememberedValue(onLink)
                    }
                    val onPairLink = onLink as Function1<*, *>
                    composer.end(false)
                    // Reading value during composition subscribes this group. Setting the link to
                    // a string or to null recomposes it and shows or hides the dialog.
                    val link = pairLink as ParcelableSnapshotMutableState<*>
                    val linkValue = link.value as String?
                    composer.startReplaceGroup(-1864342356)
                    val uiState = state
                    // Pending pair link: ask before pairing.
                    if (linkValue != null) {
                        composer.startReplaceGroup(-1672965260)
                        val linkChanged = composer.changed(link)
                        var dismiss = composer.rememberedValue()
                        // The dismiss callback is bound to this link state and is rebuilt only if
                        // the state object itself changes.
                        if (linkChanged || dismiss === empty) {
                            dismiss = `MainActivityKt$$ExternalSyntheticLambda5`(link, 1)
                            composer.updateRememberedValue(dismiss)
                        }
                        composer.end(false)
                        // The confirm content receives the link, the shared callback, the link
                        // text and the UI state, while the dismiss content needs only the link
                        // state.
                        AndroidAlertDialog_androidKt.AlertDialog_Oix01E0(
                            dismiss as Function0<*>,
                            ThreadMap_jvmKt.rememberComposableLambda(1822507854, `MainActivityKt$App$4$1$2`(link, onPairLink, linkValue, uiState, 0), composer),
                            null,
                            ThreadMap_jvmKt.rememberComposableLambda(204525068, `MainActivityKt$App$4$3`(2, link), composer),
                            null,
                            `ComposableSingletons$MainActivityKt`.lambda_3,
                            `ComposableSingletons$MainActivityKt`.lambda_4,
                            null, 0L, 0L, 0L, 0L, 0.0f, null,
                            composer, 1772592, 0, 16276,
                        )
                    }
                    // Closes the group opened before the link check whether or not the dialog was
                    // shown, so the group structure matches in both cases.
                    composer.end(false)
                    composer.startReplaceGroup(-1864321430)
                    // The scan screen replaces the whole scaffold, so it gets no snackbar host or
                    // insets.
                    if (screenState.value as Screen == Screen.Scan) {
                        composer.startReplaceGroup(-1864315944)
                        val screenChanged = composer.changed(screenState)
                        var onScanBack = composer.rememberedValue()
                        // The back handler depends only on the screen state, so it is recreated
                        // only when that state object changes.
                        if (screenChanged || onScanBack === empty) {
                            onScanBack = `ScanScreenKt$$ExternalSyntheticLambda4`(screenState, 20)
                            composer.updateRememberedValue(onScanBack)
                        }
                        composer.end(false)
                        // It gets the same link callback as the dialog, so both paths end in one
                        // handler.
                        ScanScreenKt.ScanScreen(onPairLink, onScanBack as Function0<*>, home, composer, 0)
                        composer.end(false)
                    } else {
                        // Closes the group opened before the screen check; in the scan branch, the
                        // same group is closed after ScanScreen.
                        composer.end(false)
                        // The snackbar host uses the SnackbarHostState stored in the snackbar
                        // field.
                        val snackbarHost = ThreadMap_jvmKt.rememberComposableLambda(-433845166, `MainActivityKt$App$4$3`(0, snackbar as SnackbarHostState), composer)
                        val safeDrawing = `Arrangement$End$1`.current(composer).safeDrawing
                        val insets = LimitInsets(safeDrawing, 0xf or 0x20)
                        // The body is a new kind-1 instance carrying the measured widthClass and
                        // the not-ready message. The argument order moves state into its screen
                        // slot and screen into its pairing slot.
                        ScaffoldKt.Scaffold_TvnljyQ(
                            null, null, null, snackbarHost, null, 0, 0L, 0L, insets,
                            ThreadMap_jvmKt.rememberComposableLambda(
                                -378097431,
                                AppContentLambda(ctx, uiState, screenState, target, pairing, repo, widthClass, notReady, home, current),
                                composer,
                            ),
                            composer, 805309440, 247,
                        )
                    }
                }
            }
            else -> {
                // The scaffold's inner padding is the only input tracked for skipping in this
                // branch.
                val values = p1 as PaddingValues
                val composer = p2 as ComposerImpl
                val changed = (p3 as Number).toInt()
                val dirty = if ((changed and 6) == 0) changed or (if (composer.changed(values)) 4 else 2) else changed
                if ((dirty and 0x13) == 0x12 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Starts empty and may gain a status-bar inset further down. Before that, it
                    // serves as the base for the promo modifier.
                    var statusModifier: Modifier = `Modifier$Companion`.`$$INSTANCE`
                    val fillMaxSize = SizeKt.FillWholeMaxSize
                    val padded = PaddingKt.padding(fillMaxSize, values)
                    // Fills the screen and applies the scaffold padding, then wraps that in a
                    // composed modifier built from the same padding values.
                    val consumed = ComposedModifierKt.composed(padded, `SegmentedButtonDefaults$Icon$1`(4, values))
                    val top = Arrangement.Top
                    val start = `Alignment$Companion`.Start
                    // The outer column stacks the promo bar, the inner column and the animated
                    // content from the top-start corner.
                    val outerPolicy = ColumnKt.columnMeasurePolicy(top, start, composer, 0)
                    val outerKeyHash = composer.compoundKeyHash
                    val outerLocals = composer.currentCompositionLocalScope()
                    val outerModifier = ComposedModifierKt.materializeModifier(composer, consumed)
                    val constructor = `ComposeUiNode$Companion`.Constructor
                    // Emits the outer column node by hand: it is created on first insertion and
                    // reused otherwise, then given its measure policy, locals, key hash and
                    // modifier. It stays open until end(true) at the bottom.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = `ComposeUiNode$Companion`.SetMeasurePolicy
                    Updater.set_impl(composer, outerPolicy, setMeasurePolicy)
                    val setLocals = `ComposeUiNode$Companion`.SetResolvedCompositionLocals
                    Updater.set_impl(composer, outerLocals, setLocals)
                    val setKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
                    // The key hash is written only on insertion or when it differs from the
                    // remembered value.
                    if (composer.inserting || composer.rememberedValue() != outerKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(outerKeyHash, composer, outerKeyHash, setKeyHash)
                    }
                    val setModifier = `ComposeUiNode$Companion`.SetModifier
                    Updater.set_impl(composer, outerModifier, setModifier)
                    val uiState = screen
                    // Precedence runs error, then loading, then onboarding. For example, a ready
                    // state with an error still gives "error", and a ready state with no error and
                    // no devices gives "onboarding".
                    val contentKey = if ((uiState.value as UiState).error != null) {
                        "error"
                    } else if (!(uiState.value as UiState).ready) {
                        "loading"
                    } else if ((uiState.value as UiState).devices.isEmpty()) {
                        "onboarding"
                    } else {
                        "home"
                    }
                    val screenState = pairing
                    // The promo shows only on the Home screen with onboarding or home content,
                    // never during error or loading.
                    val showPromo = screenState.value as Screen == Screen.Home &&
                        (contentKey == "home" || contentKey == "onboarding")
                    composer.startReplaceGroup(1446157292)
                    // statusModifier is still empty at this point, so when the promo shows, the
                    // inner column gets the status-bar inset alone.
                    val promoModifier = if (showPromo) {
                        val statusBars = `Arrangement$End$1`.current(composer).statusBars
                        ComposedModifierKt.composed(statusModifier, `SegmentedButtonDefaults$Icon$1`(3, statusBars))
                    } else {
                        statusModifier
                    }
                    composer.end(false)
                    composer.startReplaceGroup(1446160403)
                    if (showPromo) {
                        // The promo bar is emitted into the outer column, above the inner column.
                        ComponentsKt.PromoBar(null, composer, 0)
                    }
                    composer.end(false)
                    val innerPolicy = ColumnKt.columnMeasurePolicy(top, start, composer, 0)
                    val innerKeyHash = composer.compoundKeyHash
                    val innerLocals = composer.currentCompositionLocalScope()
                    val innerModifier = ComposedModifierKt.materializeModifier(composer, promoModifier)
                    // The inner column node holds the camera banner; it is emitted like the outer
                    // one and closed by end(true) after the banner.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, innerPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, innerLocals, setLocals)
                    if (composer.inserting || composer.rememberedValue() != innerKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(innerKeyHash, composer, innerKeyHash, setKeyHash)
                    }
                    Updater.set_impl(composer, innerModifier, setModifier)
                    val cameraViewers = (uiState.value as UiState).cameraViewers
                    composer.startReplaceGroup(-1317891266)
                    // The banner action is rebuilt only when the UI state object changes.
                    val stateChanged = composer.changed(uiState)
                    var onBannerAction = composer.rememberedValue()
                    if (stateChanged || onBannerAction === empty) {
                        onBannerAction = `HomeScreenKt$$ExternalSyntheticLambda4`(uiState, 9)
                        composer.updateRememberedValue(onBannerAction)
                    }
                    composer.end(false)
                    CameraInUseBanner(repo, cameraViewers, onBannerAction as Function1<*, *>, composer, 0)
                    composer.end(true)
                    // This is the animation key: on Home it is the content key, otherwise the
                    // screen's name. Leaving Home therefore changes "home" to that name and starts
                    // a transition.
                    val slideTarget = if (screenState.value as Screen == Screen.Home) contentKey else (screenState.value as Screen).name
                    composer.startReplaceGroup(1446198960)
                    // Status-bar inset also applies to the content when the
                    // camera-in-use banner or the promo bar is shown.
                    if (!(uiState.value as UiState).cameraViewers.isEmpty() || showPromo) {
                        val statusBars = `Arrangement$End$1`.current(composer).statusBars
                        // The promo modifier was already built from the empty value, so this
                        // reassignment affects only the animated content.
                        statusModifier = ComposedModifierKt.composed(statusModifier, `SegmentedButtonDefaults$Icon$1`(3, statusBars))
                    }
                    composer.end(false)
                    val contentModifier = fillMaxSize.then(statusModifier)
                    composer.startReplaceGroup(1446172851)
                    var transitionSpec = composer.rememberedValue()
                    // The transition spec has no inputs, so it is remembered once and never
                    // rebuilt.
                    if (transitionSpec === empty) {
                        transitionSpec = KeyHeadingAndTransitionLambdas(21)
                        composer.updateRememberedValue(transitionSpec)
                    }
                    composer.end(false)
                    // The fields go to the animated content in kind 0's original order, undoing
                    // the swap made when this instance was built, with pairLink and snackbar cast
                    // back to WidthClass and String.
                    val content = ThreadMap_jvmKt.rememberComposableLambda(
                        -1220411767,
                        `MainActivityKt$App$4$4$1$3`(ctx, uiState, screenState, state, target, repo, pairLink as WidthClass, snackbar as String, home, current),
                        composer,
                    )
                    // Each new slideTarget string starts a transition; an equal string keeps the
                    // current content.
                    AnimatedContentKt.AnimatedContent(slideTarget, contentModifier, transitionSpec as Function1<*, *>, null, "screen", null, content, composer, 1597824)
                    // Closes the outer column node.
                    composer.end(true)
                }
            }
        }
        return Unit
    }
}
