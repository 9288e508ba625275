/*
 * Keeps the scan screen's five composable lambdas as shared single instances. Their bodies are
 * declared under this screen's own lambda_1$1 and lambda_3$1 holders, whose numbered instances
 * other screens also reuse.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.internal.ComposableLambdaImpl

/** 스캔 화면에서 쓰는 컴포저블 람다. */
object `ComposableSingletons$ScanScreenKt` {
    /**
     * The unnumbered INSTANCE of lambda_1$1 is used only here. Its numbered siblings serve the
     * onboarding, pairing, print, reliability and sync holders.
     */
    @JvmField
    val lambda_1: ComposableLambdaImpl = ComposableLambdaImpl(
        -1050570146,
        `ComposableSingletons$ScanScreenKt$lambda_1$1`.INSTANCE,
        false
    )
    
    @JvmField
    val lambda_2: ComposableLambdaImpl = ComposableLambdaImpl(
        471517936,
        `ComposableSingletons$ScanScreenKt$lambda_1$1`.`INSTANCE$14`,
        false
    )
    
    /**
     * lambda_3 through lambda_5 wrap INSTANCE, $2 and $3 of lambda_3$1; INSTANCE$1 of that holder
     * belongs to the ringing activity.
     */
    @JvmField
    val lambda_3: ComposableLambdaImpl = ComposableLambdaImpl(
        966164185,
        `ComposableSingletons$ScanScreenKt$lambda_3$1`.INSTANCE,
        false
    )
    
    @JvmField
    val lambda_4: ComposableLambdaImpl = ComposableLambdaImpl(
        346921946,
        `ComposableSingletons$ScanScreenKt$lambda_3$1`.`INSTANCE$2`,
        false
    )
    
    @JvmField
    val lambda_5: ComposableLambdaImpl = ComposableLambdaImpl(
        -1447163709,
        `ComposableSingletons$ScanScreenKt$lambda_3$1`.`INSTANCE$3`,
        false
    )
}
