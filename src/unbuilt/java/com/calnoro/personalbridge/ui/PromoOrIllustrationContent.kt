package com.calnoro.personalbridge.ui

import androidx.compose.ui.Modifier

class PromoOrIllustrationContent(
    private val modifier: Modifier,
    // 0 shows the promo bar, any other value the bridge illustration.
    private val variant: Int,
) : @androidx.compose.runtime.Composable () -> Unit {
    @androidx.compose.runtime.Composable
    override fun invoke() {
        // Only 0 selects the promo bar; negative or unknown variants show the illustration.
        when (variant) {
            0 -> PromoBar(modifier)
            else -> BridgeIllustration(modifier)
        }
    }
}
