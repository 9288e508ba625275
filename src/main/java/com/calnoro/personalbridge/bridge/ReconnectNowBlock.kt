/*
 * Passes the trusted ids to the reconnect tracker under its lock and keeps its connected set. It
 * then signals the reconnect channel without suspending.
 */
package com.calnoro.personalbridge.bridge

import uniffi.pdb_ffi.BridgeNode

class ReconnectNowBlock(private val repository: BridgeRepository, private val node: BridgeNode) {
    suspend operator fun invoke() {
        val ids = BridgeRepository.trustedIds(node)
        synchronized(repository.reconnect) {
            repository.reconnect.onNetworkAvailable(ids)
        }
        repository.reconnectKick.trySend(Unit)
    }
}
