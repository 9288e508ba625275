/*
 * Replays TransfersSummary for idx 0 or 1 and ReceivedActions for any other idx. Each call passes
 * the captured items, the Composer from the first argument and the flags with their lowest bit
 * set.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class SummaryRecomposeLambda(
    private val items: List<*>,
    private val flags: Int,
    private val idx: Int,
) : (Any?, Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val c = p1 as Composer
        val bits = updateChangedFlags(flags or 1)
        when (idx) {
            0 -> TransfersSummary(items as List<Nothing>, c, bits)
            1 -> TransfersSummary(items as List<Nothing>, c, bits)
            2 -> ReceivedActions(items as List<Nothing>, c, bits)
            else -> ReceivedActions(items as List<Nothing>, c, bits)
        }
        return Unit
    }
}
