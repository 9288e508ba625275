/*
 * Keeps the reliability screen's seven composable lambdas as shared single instances. The fields
 * alternate in pairs between scan and home screen holder bodies. Each field is created once and
 * read as a plain field, so recomposition reuses the same wrapper.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.internal.ComposableLambdaImpl

/** 안정성 화면에서 쓰는 컴포저블 람다. */
object `ComposableSingletons$ReliabilityScreenKt` {
    /**
     * lambda_1, lambda_2, lambda_5 and lambda_6 take INSTANCE$10 to $13 from the scan screen's
     * lambda_1$1 holder, in that order.
     */
    @JvmField
    val lambda_1: ComposableLambdaImpl = ComposableLambdaImpl(
        -2103264355,
        `ComposableSingletons$ScanScreenKt$lambda_1$1`.`INSTANCE$10`,
        false
    )
    
    @JvmField
    val lambda_2: ComposableLambdaImpl = ComposableLambdaImpl(
        1629951390,
        `ComposableSingletons$ScanScreenKt$lambda_1$1`.`INSTANCE$11`,
        false
    )
    
    @JvmField
    val lambda_3: ComposableLambdaImpl = ComposableLambdaImpl(
        -1688609236,
        `ComposableSingletons$HomeScreenKt$lambda_2$1`.`INSTANCE$27`,
        false
    )
    
    @JvmField
    val lambda_4: ComposableLambdaImpl = ComposableLambdaImpl(
        -2059330121,
        `ComposableSingletons$HomeScreenKt$lambda_2$1`.`INSTANCE$28`,
        false
    )
    
    @JvmField
    val lambda_5: ComposableLambdaImpl = ComposableLambdaImpl(
        -1370008605,
        `ComposableSingletons$ScanScreenKt$lambda_1$1`.`INSTANCE$12`,
        false
    )
    
    @JvmField
    val lambda_6: ComposableLambdaImpl = ComposableLambdaImpl(
        -564194466,
        `ComposableSingletons$ScanScreenKt$lambda_1$1`.`INSTANCE$13`,
        false
    )
    
    /**
     * INSTANCE$29 here comes from the home screen's lambda_2$1 holder. Onboarding's lambda_10 uses
     * INSTANCE$29 from lambda_1$1, which is a different body.
     */
    @JvmField
    val lambda_7: ComposableLambdaImpl = ComposableLambdaImpl(
        -1778584685,
        `ComposableSingletons$HomeScreenKt$lambda_2$1`.`INSTANCE$29`,
        false
    )
}
