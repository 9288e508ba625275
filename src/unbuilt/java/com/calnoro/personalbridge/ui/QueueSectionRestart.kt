/*
 * Restart lambda that calls QueueSection again with the repository, queued-send list, loading flag
 * and item callback it captured, so that section can recompose by itself.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

import com.calnoro.personalbridge.bridge.BridgeRepository
import com.calnoro.personalbridge.bridge.QueuedSend

class QueueSectionRestart(
    val repository: BridgeRepository,
    val list: List<QueuedSend>,
    val isLoading: Boolean,
    val function: Function1<QueuedSend, Unit>,
    val changed: Int,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, force: Int) {
        // The stored flags get their lowest bit set and pass through updateChangedFlags before
        // QueueSection receives them.
        val flags = updateChangedFlags(changed or 1)
        QueueSection(repository, list, isLoading, function, composer, flags)
    }
}
