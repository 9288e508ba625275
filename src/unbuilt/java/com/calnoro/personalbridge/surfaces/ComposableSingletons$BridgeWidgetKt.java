/*
 * Builds the refresh-icon composable once, at class load, and wraps it in a ComposableLambdaImpl
 * under a fixed group key so that every composition reuses the same lambda object.
 */
package com.calnoro.personalbridge.surfaces;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ComposableSingletons$BridgeWidgetKt {
    public static final ComposableLambdaImpl lambda_1;

    static {
        ComposableSingletons$BridgeWidgetKt$lambda_1$1 refreshIconComposable =
                ComposableSingletons$BridgeWidgetKt$lambda_1$1.INSTANCE;
        // Compose group key of the refresh icon lambda.
        int key = -654157186;
        lambda_1 = new ComposableLambdaImpl(key, refreshIconComposable, false);
    }
}
