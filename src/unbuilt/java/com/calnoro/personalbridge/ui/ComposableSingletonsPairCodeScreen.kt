/*
 * Keeps the pairing-code screen's three composable lambdas as shared single instances. Each one
 * wraps a body declared under the scan or home screen holders, so these fields give those bodies a
 * pairing-code screen name.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.internal.ComposableLambdaImpl

/** 페어링 코드 화면에서 쓰는 컴포저블 람다. */
object `ComposableSingletons$PairCodeScreenKt` {
    @JvmField
    val lambda_1: ComposableLambdaImpl = ComposableLambdaImpl(
        -252566059,
        `ComposableSingletons$ScanScreenKt$lambda_1$1`.`INSTANCE$6`,
        false
    )
    
    @JvmField
    val lambda_2: ComposableLambdaImpl = ComposableLambdaImpl(
        957001506,
        `ComposableSingletons$ScanScreenKt$lambda_1$1`.`INSTANCE$7`,
        false
    )
    
    @JvmField
    val lambda_3: ComposableLambdaImpl = ComposableLambdaImpl(
        -2109266645,
        `ComposableSingletons$HomeScreenKt$lambda_2$1`.`INSTANCE$24`,
        false
    )
}
