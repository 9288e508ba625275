/*
 * Keeps the print dialog's four composable lambdas as shared single instances, built once when the
 * object is first used. The first two wrap home screen holder bodies and the last two wrap scan
 * screen holder bodies.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.internal.ComposableLambdaImpl

/** 인쇄 대화상자에서 쓰는 컴포저블 람다. */
object `ComposableSingletons$PrintDialogKt` {
    @JvmField
    val lambda_1: ComposableLambdaImpl = ComposableLambdaImpl(
        808953694,
        `ComposableSingletons$HomeScreenKt$lambda_2$1`.`INSTANCE$25`,
        false
    )
    
    @JvmField
    val lambda_2: ComposableLambdaImpl = ComposableLambdaImpl(
        626511983,
        `ComposableSingletons$HomeScreenKt$lambda_2$1`.`INSTANCE$26`,
        false
    )
    
    /**
     * The scan holder's INSTANCE$8 and INSTANCE$9 follow directly on the $6 and $7 used by the
     * pairing-code screen.
     */
    @JvmField
    val lambda_3: ComposableLambdaImpl = ComposableLambdaImpl(
        -721502408,
        `ComposableSingletons$ScanScreenKt$lambda_1$1`.`INSTANCE$8`,
        false
    )
    
    @JvmField
    val lambda_4: ComposableLambdaImpl = ComposableLambdaImpl(
        119040993,
        `ComposableSingletons$ScanScreenKt$lambda_1$1`.`INSTANCE$9`,
        false
    )
}
