/*
 * Keeps the ringing activity's one composable lambda as a shared instance. It wraps INSTANCE$1 of
 * the scan screen's lambda_3$1 holder.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.internal.ComposableLambdaImpl

/** 울림 화면에서 쓰는 컴포저블 람다. */
object `ComposableSingletons$RingingActivityKt` {
    @JvmField
    val lambda_1: ComposableLambdaImpl = ComposableLambdaImpl(
        -212545000,
        `ComposableSingletons$ScanScreenKt$lambda_3$1`.`INSTANCE$1`,
        false
    )
}
