/*
 * Keeps the sync screen's sixteen composable lambdas as shared single instances. Each one is
 * created once when the object is first used and exposed as a plain field. Most wrap bodies from
 * the scan screen's lambda_3$1 holder, and the rest come from its lambda_1$1 holder.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.internal.ComposableLambdaImpl

/** 연동 화면에서 쓰는 컴포저블 람다. */
object `ComposableSingletons$SyncScreenKt` {
    /**
     * Field numbers do not follow instance numbers. lambda_1 wraps INSTANCE$4, lambda_2 to
     * lambda_7 wrap $9 to $14, and $5 to $8 appear later at lambda_11 to lambda_14.
     */
    @JvmField
    val lambda_1: ComposableLambdaImpl = ComposableLambdaImpl(
        752195825,
        `ComposableSingletons$ScanScreenKt$lambda_3$1`.`INSTANCE$4`,
        false
    )
    
    @JvmField
    val lambda_2: ComposableLambdaImpl = ComposableLambdaImpl(
        649145783,
        `ComposableSingletons$ScanScreenKt$lambda_3$1`.`INSTANCE$9`,
        false
    )
    
    @JvmField
    val lambda_3: ComposableLambdaImpl = ComposableLambdaImpl(
        -709692646,
        `ComposableSingletons$ScanScreenKt$lambda_3$1`.`INSTANCE$10`,
        false
    )
    
    @JvmField
    val lambda_4: ComposableLambdaImpl = ComposableLambdaImpl(
        -1326702497,
        `ComposableSingletons$ScanScreenKt$lambda_3$1`.`INSTANCE$11`,
        false
    )
    
    @JvmField
    val lambda_5: ComposableLambdaImpl = ComposableLambdaImpl(
        88564088,
        `ComposableSingletons$ScanScreenKt$lambda_3$1`.`INSTANCE$12`,
        false
    )
    
    @JvmField
    val lambda_6: ComposableLambdaImpl = ComposableLambdaImpl(
        1588479486,
        `ComposableSingletons$ScanScreenKt$lambda_3$1`.`INSTANCE$13`,
        false
    )
    
    @JvmField
    val lambda_7: ComposableLambdaImpl = ComposableLambdaImpl(
        945529402,
        `ComposableSingletons$ScanScreenKt$lambda_3$1`.`INSTANCE$14`,
        false
    )
    
    /**
     * lambda_8 to lambda_10 switch to the lambda_1$1 holder with INSTANCE$18, $19 and $15. $16 and
     * $17 follow at lambda_15 and lambda_16.
     */
    @JvmField
    val lambda_8: ComposableLambdaImpl = ComposableLambdaImpl(
        -234999135,
        `ComposableSingletons$ScanScreenKt$lambda_1$1`.`INSTANCE$18`,
        false
    )
    
    @JvmField
    val lambda_9: ComposableLambdaImpl = ComposableLambdaImpl(
        -1611760609,
        `ComposableSingletons$ScanScreenKt$lambda_1$1`.`INSTANCE$19`,
        false
    )
    
    @JvmField
    val lambda_10: ComposableLambdaImpl = ComposableLambdaImpl(
        258868616,
        `ComposableSingletons$ScanScreenKt$lambda_1$1`.`INSTANCE$15`,
        false
    )
    
    /**
     * lambda_11 to lambda_14 return to the lambda_3$1 holder and fill its INSTANCE$5 to $8,
     * between the $4 of lambda_1 and the $9 of lambda_2.
     */
    @JvmField
    val lambda_11: ComposableLambdaImpl = ComposableLambdaImpl(
        -771431611,
        `ComposableSingletons$ScanScreenKt$lambda_3$1`.`INSTANCE$5`,
        false
    )
    
    @JvmField
    val lambda_12: ComposableLambdaImpl = ComposableLambdaImpl(
        825704024,
        `ComposableSingletons$ScanScreenKt$lambda_3$1`.`INSTANCE$6`,
        false
    )
    
    @JvmField
    val lambda_13: ComposableLambdaImpl = ComposableLambdaImpl(
        109368901,
        `ComposableSingletons$ScanScreenKt$lambda_3$1`.`INSTANCE$7`,
        false
    )
    
    @JvmField
    val lambda_14: ComposableLambdaImpl = ComposableLambdaImpl(
        -1660102713,
        `ComposableSingletons$ScanScreenKt$lambda_3$1`.`INSTANCE$8`,
        false
    )
    
    /**
     * The last two fields take INSTANCE$16 and $17 of lambda_1$1. Together with lambda_8 to
     * lambda_10, they cover that holder's $15 to $19 range.
     */
    @JvmField
    val lambda_15: ComposableLambdaImpl = ComposableLambdaImpl(
        -1773557748,
        `ComposableSingletons$ScanScreenKt$lambda_1$1`.`INSTANCE$16`,
        false
    )
    
    @JvmField
    val lambda_16: ComposableLambdaImpl = ComposableLambdaImpl(
        -774661252,
        `ComposableSingletons$ScanScreenKt$lambda_1$1`.`INSTANCE$17`,
        false
    )
}
