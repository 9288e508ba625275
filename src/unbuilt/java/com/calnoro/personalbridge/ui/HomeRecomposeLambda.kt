/*
 * Replays Home with the repository, lists, status, width class and callbacks captured at
 * construction, taking the Composer from the first argument and ignoring the second.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.calnoro.personalbridge.bridge.BridgeRepository

class HomeRecomposeLambda(
    private val repository: BridgeRepository,
    private val devices: List<*>,
    private val status: String,
    private val endpointDevices: List<*>,
    private val widthClass: WidthClass,
    private val onPick: () -> Unit,
    private val onEndpoint: (Any?, Any?) -> Unit,
    private val onQr: () -> Unit,
    private val flags: Int,
) : (Any?, Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Both lists are cast to List<Nothing> unchecked, and flags gets its lowest bit set before
        // normalising.
        Home(
            repository,
            devices as List<Nothing>,
            status,
            endpointDevices as List<Nothing>,
            widthClass,
            onPick,
            onEndpoint,
            onQr,
            p1 as Composer,
            updateChangedFlags(flags or 1)
        )
        return Unit
    }
}
