package com.calnoro.personalbridge.bridge

import uniffi.pdb_ffi.BridgeNode

class RunBlock(private val block: suspend (BridgeNode) -> Unit, private val node: BridgeNode, private val repository: BridgeRepository, private val label: String) {
    suspend operator fun invoke() {
        // Refresh runs only after block succeeds; any failure becomes a labelled toast.
        runCatching {
            block(node)
            repository.refresh()
        }
            .onFailure { repository.toast("$label: ${it.message ?: it}") }
    }
}
