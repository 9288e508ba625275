/*
 * A two-argument Composable callback that calls BridgeTheme again with the captured theme flags
 * and content. It passes the stored flags, with bit 0x1 set, through updateChangedFlags and
 * ignores the changed argument it receives.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.updateChangedFlags

class BridgeThemeContent(
    private val darkTheme: Boolean,
    private val dynamicColor: Boolean,
    private val content: ComposableLambdaImpl,
    private val flags: Int,
) : Function2<Composer?, Int, Unit> {
    override fun invoke(c: Composer?, changed: Int) {
        BridgeTheme(
            darkTheme,
            dynamicColor,
            content,
            c,
            updateChangedFlags(flags or 0x1),
        )
    }
}
