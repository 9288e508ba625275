package com.calnoro.personalbridge.ui

import androidx.compose.ui.Modifier
import com.google.android.gms.internal.mlkit_vision_common.zzms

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
            else -> zzms.BridgeIllustration(modifier)
        }
    }
}
