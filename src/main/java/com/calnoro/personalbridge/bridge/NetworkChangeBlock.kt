/*
 * Handles a network change in this order: it takes the multicast lock if it is not held, then
 * disconnects each connected device. It then resets reconnect tracking to the trusted ids, wakes
 * the reconnect and queue loops, and refreshes.
 */
package com.calnoro.personalbridge.bridge

import uniffi.pdb_ffi.BridgeNode

class NetworkChangeBlock(private val repository: BridgeRepository, private val node: BridgeNode) {
    suspend operator fun invoke() {
        runCatching {
            val lock = repository.multicastLock
            if (lock != null && !lock.isHeld) lock.acquire()
        }
        node.devices()
            .filter { it.state == "CONNECTED" }
            .forEach { runCatching { node.disconnect(it.deviceId) } }
        // Clearing and reseeding take the same lock on the reconnect object, so any code that also
        // locks it sees both steps together.
        synchronized(repository.reconnect) {
            val ids = BridgeRepository.trustedIds(node)
            repository.reconnect.connected.clear()
            repository.reconnect.onNetworkAvailable(ids)
        }
        repository.reconnectKick.trySend(Unit)
        if (repository.queue.onConnected(null)) repository.kickQueue()
        repository.refresh()
    }
}
