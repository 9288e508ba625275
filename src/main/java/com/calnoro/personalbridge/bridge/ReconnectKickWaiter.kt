/*
 * Suspends until the reconnect kick channel yields a value, which it consumes.
 */
package com.calnoro.personalbridge.bridge

class ReconnectKickWaiter(private val repository: BridgeRepository) {
    suspend operator fun invoke() {
        repository.reconnectKick.receive()
    }
}
