/*
 * Holds the onboarding screen's composable lambdas as single shared instances, and defines the
 * pager page body that one of them wraps. Most holders wrap bodies declared under the home or scan
 * screen holder names. Only lambda_2 wraps the page body below, which takes the pager scope and a
 * page index. That body builds a scrolling, centered column node. It fills the column with the
 * welcome page for index 0 and the steps page for any other index.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.ScrollKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.pager.PagerScopeImpl
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.`Alignment$Companion`
import androidx.compose.ui.node.`ComposeUiNode$Companion`

/** 온보딩 화면에서 쓰는 컴포저블 람다. */
object `ComposableSingletons$OnboardingScreenKt` {
    @JvmField
    val lambda_1: ComposableLambdaImpl = ComposableLambdaImpl(
        1967987764,
        `ComposableSingletons$HomeScreenKt$lambda_2$1`.`INSTANCE$16`,
        false
    )
    
    /**
     * This is the only holder here whose body has the pager page signature of pager scope plus
     * page index; that body is the object defined below.
     */
    @JvmField
    val lambda_2: ComposableLambdaImpl = ComposableLambdaImpl(
        1843356174,
        `ComposableSingletons$OnboardingScreenKt$lambda_2$1`,
        false
    )
    
    @JvmField
    val lambda_3: ComposableLambdaImpl = ComposableLambdaImpl(
        -1501763377,
        `ComposableSingletons$HomeScreenKt$lambda_2$1`.`INSTANCE$19`,
        false
    )
    
    @JvmField
    val lambda_4: ComposableLambdaImpl = ComposableLambdaImpl(
        82171302,
        `ComposableSingletons$HomeScreenKt$lambda_2$1`.`INSTANCE$20`,
        false
    )
    
    @JvmField
    val lambda_5: ComposableLambdaImpl = ComposableLambdaImpl(
        430659428,
        `ComposableSingletons$HomeScreenKt$lambda_2$1`.`INSTANCE$21`,
        false
    )
    
    @JvmField
    val lambda_6: ComposableLambdaImpl = ComposableLambdaImpl(
        181275165,
        `ComposableSingletons$HomeScreenKt$lambda_2$1`.`INSTANCE$22`,
        false
    )
    
    @JvmField
    val lambda_7: ComposableLambdaImpl = ComposableLambdaImpl(
        -681138170,
        `ComposableSingletons$HomeScreenKt$lambda_2$1`.`INSTANCE$23`,
        false
    )
    
    /**
     * lambda_8 and lambda_9 switch to bodies declared under the scan screen holder. The holder a
     * body sits under only names where it is declared.
     */
    @JvmField
    val lambda_8: ComposableLambdaImpl = ComposableLambdaImpl(
        -440894520,
        `ComposableSingletons$ScanScreenKt$lambda_1$1`.`INSTANCE$4`,
        false
    )
    
    @JvmField
    val lambda_9: ComposableLambdaImpl = ComposableLambdaImpl(
        1930814347,
        `ComposableSingletons$ScanScreenKt$lambda_1$1`.`INSTANCE$5`,
        false
    )
    
    /**
     * This body comes from the home screen's lambda_1$1 holder, not its lambda_2$1 holder.
     * Matching INSTANCE suffixes in the two holders name different bodies.
     */
    @JvmField
    val lambda_10: ComposableLambdaImpl = ComposableLambdaImpl(
        1289728204,
        `ComposableSingletons$HomeScreenKt$lambda_1$1`.`INSTANCE$29`,
        false
    )
    
    @JvmField
    val lambda_11: ComposableLambdaImpl = ComposableLambdaImpl(
        648642061,
        `ComposableSingletons$ScanScreenKt$lambda_1$1`.`INSTANCE$1`,
        false
    )
    
    @JvmField
    val lambda_12: ComposableLambdaImpl = ComposableLambdaImpl(
        -1158009293,
        `ComposableSingletons$HomeScreenKt$lambda_2$1`.`INSTANCE$17`,
        false
    )
    
    @JvmField
    val lambda_13: ComposableLambdaImpl = ComposableLambdaImpl(
        -1334766793,
        `ComposableSingletons$HomeScreenKt$lambda_2$1`.`INSTANCE$18`,
        false
    )
    
    @JvmField
    val lambda_14: ComposableLambdaImpl = ComposableLambdaImpl(
        1320022214,
        `ComposableSingletons$ScanScreenKt$lambda_1$1`.`INSTANCE$2`,
        false
    )
    
    @JvmField
    val lambda_15: ComposableLambdaImpl = ComposableLambdaImpl(
        1501755463,
        `ComposableSingletons$ScanScreenKt$lambda_1$1`.`INSTANCE$3`,
        false
    )
}

/** 온보딩 페이저의 한 페이지: 0번은 환영 페이지, 나머지는 단계 안내 페이지. */
object `ComposableSingletons$OnboardingScreenKt$lambda_2$1` : Function4<PagerScopeImpl, Int, ComposerImpl, Int, Unit> {
    /**
     * Runs for each composed page and emits exactly one column layout node per call. pageIndex
     * alone picks the content: 0 shows the welcome page, and any other value, such as 1 or 3,
     * shows the steps page.
     */
    override fun invoke(pagerScope: PagerScopeImpl, pageIndex: Int, composer: ComposerImpl, changed: Int) {
        // The modifier chain is fill whole size, then vertical scroll with a remembered scroll
        // state, then horizontal padding of Space.xxl. Because the padding comes after the scroll,
        // the side margins lie inside the scrolled content. The vertical padding stays 0.
        val columnModifier = PaddingKt.`padding_VpY3zN4$default`(
            ScrollKt.`verticalScroll$default`(SizeKt.FillWholeMaxSize, ScrollKt.rememberScrollState(composer)),
            Space.xxl,
            0.0f,
            2
        )
        // Children are stacked centered on both axes: Arrangement.Center places them vertically
        // and CenterHorizontally aligns them across.
        val measurePolicy = ColumnKt.columnMeasurePolicy(
            Arrangement.Center,
            `Alignment$Companion`.CenterHorizontally,
            composer,
            54
        )
        // The key hash and the current composition locals are read before the node starts, so the
        // node gets the values of the surrounding scope.
        val compoundKeyHash = composer.compoundKeyHash
        val localMap = composer.currentCompositionLocalScope()
        // Composed modifier elements are resolved against this composer before the result is set
        // on the node.
        val materializedModifier = ComposedModifierKt.materializeModifier(composer, columnModifier)
        // Column 레이아웃 노드를 새로 만들거나 재사용한다.
        composer.startReusableNode()
        // On first composition inserting is true and a new layout node is built. On later passes
        // the existing node is taken up again.
        if (composer.inserting) {
            composer.createNode(`ComposeUiNode$Companion`.Constructor)
        } else {
            composer.useNode()
        }
        // Node properties are applied in a fixed order: measure policy, resolved locals, key hash,
        // then the modifier last.
        Updater.set_impl(composer, measurePolicy, `ComposeUiNode$Companion`.SetMeasurePolicy)
        Updater.set_impl(composer, localMap, `ComposeUiNode$Companion`.SetResolvedCompositionLocals)
        // The key hash is written only for a new node or when it differs from the remembered
        // value, so an unchanged hash costs no update.
        if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
            `Scale$$ExternalSyntheticOutline0`.m(
                compoundKeyHash,
                composer,
                compoundKeyHash,
                `ComposeUiNode$Companion`.SetCompositeKeyHash
            )
        }
        Updater.set_impl(composer, materializedModifier, `ComposeUiNode$Companion`.SetModifier)
        // Each branch opens its own replace group with its own key. Content for index 0 and for
        // other indices therefore never shares slots.
        if (pageIndex == 0) {
            composer.startReplaceGroup(-302826614)
            WelcomePage(0, composer)
        } else {
            composer.startReplaceGroup(-302826008)
            StepsPage(0, composer)
        }
        // end(false) closes the replace group opened in the branch, and end(true) closes the
        // layout node. Both calls are needed, in this order, or the composer's groups stay
        // unbalanced.
        composer.end(false)
        composer.end(true)
    }
}
