package com.calnoro.personalbridge.bridge

import kotlinx.coroutines.CancellationException
import uniffi.pdb_ffi.BridgeNode

class RunBlock(private val block: suspend (BridgeNode) -> Unit, private val node: BridgeNode, private val repository: BridgeRepository, private val label: String) {
    suspend operator fun invoke() {
        // Refresh runs only after block succeeds; any failure but cancellation becomes a labelled
        // toast, and cancellation goes on to the caller.
        runCatching {
            block(node)
            repository.refresh()
        }
            .onFailure { if (it is CancellationException) throw it; repository.toast("$label: ${it.message ?: it}") }
    }
}
